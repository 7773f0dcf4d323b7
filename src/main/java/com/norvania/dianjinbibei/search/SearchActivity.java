/*
 * Runs the search screen: an input box, a flipper whose history list holds keyword rows, and a
 * one-page pager holding the results page. The keyword list shows saved history while the box is
 * empty and server suggestions once text is typed, and each new request flags the previous one
 * cancelled. A search started from the button, the keyboard action or a keyword row tap goes to
 * the results page. That page's listener registration is tied to this activity's create and
 * destroy.
 */
package com.norvania.dianjinbibei.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvania.dianjinbibei.BaseLoadingActivity;
import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.bean.SearchHistory;
import com.norvania.dianjinbibei.widget.StatusOverlay;
import com.norvania.dianjinbibei.widget.StatusPagerAdapter;
import com.norvania.dianjinbibei.callback.ApiRequests;

public class SearchActivity extends BaseLoadingActivity implements ViewPager.OnPageChangeListener, TextWatcher, View.OnClickListener,
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener, KeyboardPopupListener,com.norvania.dianjinbibei.widget.OnItemClickListener{

	private ViewFlipper	flipper;
	ListView 			historyList;
	private ViewPager 	pager;
	private EditText 	searchEdit;
	StatusOverlay[] pages;
	private View 		deleteButton;
	private View		clearHistoryFooter;
	/**
	 * Listens for the local_app_change broadcast from onCreate until onDestroy.
	 */
	BroadcastReceiver receiver = new AppChangeReceiver(this);
	
	private void initViews(){
	
		((ResizeLinearLayout)findViewById(R.id.search_parent)).setOnKeyboardPopupListener(this);
		flipper = (ViewFlipper) findViewById(R.id.search_flipper);
		historyList = (ListView)findViewById(R.id.search_history);
		historyList.setOnItemClickListener(this);
		
		pager = (ViewPager) findViewById(R.id.search_viewpager);
		pager.setOnPageChangeListener(this);
		pages = new StatusOverlay[1];
		pages[0] = new SearchPage(this);
		pager.setAdapter(new StatusPagerAdapter(pages));
		searchEdit = (EditText)findViewById(R.id.search_edit_text);
		searchEdit.addTextChangedListener(this);
		searchEdit.setOnEditorActionListener(this);
		findViewById(R.id.start_search).setOnClickListener(this);
		deleteButton = findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);
		// The footer is added before any adapter is set, so the list wraps its adapters in
		// HeaderViewListAdapter. The delete and clear handlers unwrap it for that reason.
		clearHistoryFooter = LayoutInflater.from(this).inflate(R.layout.clear_search_history, null);
		clearHistoryFooter.setVisibility(View.GONE);
		historyList.addFooterView(clearHistoryFooter);
		
	}

	private void showHistory(){
		clearHistoryFooter.setVisibility(View.VISIBLE);
		// A fresh adapter each time replaces any suggestion adapter left on the shared list.
		historyList.setAdapter(new HistoryAdapter(this, SearchHistory.getInstance().getHistory(), this));
		updateHistoryFooter();
	}
	
	private void updateHistoryFooter(){
		if (SearchHistory.getInstance().getHistory().size()==0 ){
			clearHistoryFooter.setVisibility(View.GONE);
		}else {
			clearHistoryFooter.setVisibility(View.VISIBLE);
		}
	}
	
	private void showSearchPanel(){
		// Brings the keyword list forward, flipping only when the history list is not the child on
		// screen.
		if (!flipper.getCurrentView().equals(historyList)){
			flipper.showNext();
		}
	}
	private void hideKeyboard(){
		((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		int prev = position-1;
		int next = position+1;
		// With the single page, position 0 gives prev -1 and next 1, so nothing is paused and only
		// pages[0] resumes.
		if (prev>0){
			pages[prev].onPause();
		}
		if (next<pages.length){
			pages[next].onPause();
		}
		pages[position].onResume();
		
	}

	@Override
	public void onItemClick(int position, String value) {
		pager.setCurrentItem(position, true);
	}

	public void setKeyword(String keyword){
		searchEdit.setText(keyword);
	}
	private SuggestCallback suggestCallback;
	private void loadSuggestions(String keyword){
		suggestCallback = new SuggestCallback(this);
		ApiRequests.requestKeywordList(keyword, 0, suggestCallback);
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Flagging the old callback first keeps a late reply for earlier text from replacing the
		// list.
		if (suggestCallback != null){
			suggestCallback.cancelled = true;
		}
		showSearchPanel();
		if (!TextUtils.isEmpty(s)){
			loadSuggestions(s.toString());
			deleteButton.setVisibility(View.VISIBLE);
			// The clear-history footer belongs to history mode, so it is hidden while suggestions
			// show.
			clearHistoryFooter.setVisibility(View.GONE);
		}else{
			showHistory();
			deleteButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void onKeyboardShown() {
		showSearchPanel();
		showHistory();
	}

	public void startSearch(){
		String keyword = searchEdit.getText().toString().trim();
		// The text is trimmed first, so input of only spaces counts as empty and gets the toast;
		// for example, "  qq " searches "qq".
		if (!TextUtils.isEmpty(keyword)){
			// The opposite of showSearchPanel: it flips away from the keyword list.
			if (flipper.getCurrentView().equals(historyList)){
				flipper.showNext();
			}
			SearchPage page = (SearchPage) pages[0];
			page.showLoading();
			page.searchKeyword(keyword);
			hideKeyboard();
		}else{
			DianjinbibeiApplication.showToast(R.string.search_null_alert);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// There is no break here, so a keyword row tap sets the box text and then falls into
			// start_search, searching that keyword at once.
			case R.id.item_keyword:{
				setKeyword((String) v.getTag(R.layout.search_activity));
			}
			case R.id.start_search:{
				startSearch();
				break;
			}
			case R.id.history_del:{
				String keyword = (String) v.getTag();
				SearchHistory.getInstance().removeHistory(keyword);
				// The removed keyword's row disappears only after the wrapped adapter is told the
				// data changed.
				BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter)historyList.getAdapter()).getWrappedAdapter();
				adapter.notifyDataSetChanged();
				updateHistoryFooter();
				break;
			}
			case R.id.delete:{
				// Setting empty text runs afterTextChanged, which brings the history list forward;
				// the check below then flips away from it again.
				setKeyword("");
				if (flipper.getCurrentView().equals(historyList)){
					flipper.showNext();
				}
				hideKeyboard();
				break;
			}
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		initViews();
		pages[0].onResume();
		// The group only creates this activity (in single mode it starts and resumes just its
		// current page), so the page's listeners and the receiver are registered here.
		pages[0].onStart();
		registerReceiver(receiver, new IntentFilter("local_app_change"));
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		startSearch();
		// Returning false leaves the editor's default action handling in place.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clears the whole history whatever position was reported; adapter rows carry their own
		// click listener.
		SearchHistory.getInstance().clearHistory();
		clearHistoryFooter.setVisibility(View.GONE);
		((BaseAdapter)((HeaderViewListAdapter)historyList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		// Listeners registered by the page in onCreate are removed through its onStop.
		unregisterReceiver(receiver);
		// Besides removing the listeners, the page's onStop drops its results adapter.
		pages[0].onStop();
		super.onDestroy();
	}
}
