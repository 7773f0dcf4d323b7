/*
 * Keeps the app's search queries as one shared list persisted to history.nd in the data directory.
 * getInstance first tries to read the saved object and falls back to an empty history. Every
 * change rewrites the whole object through FileCache.
 */
package com.norvania.dianjinbibei.bean;

import android.text.TextUtils;

import com.norvania.dianjinbibei.AppConstants;
import com.norvania.dianjinbibei.cache.FileCache;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchHistory extends BaseBean implements Serializable {

    private static final String historyPath = AppConstants.dataDir + "history.nd";

    private static SearchHistory instance;

    public synchronized static SearchHistory getInstance() {
        if (instance == null) {
            instance = (SearchHistory) FileCache.readObject(historyPath);
        }
        if (instance == null) {
            instance = new SearchHistory();
        }
        return instance;
    }

    private ArrayList<String> history;

    private SearchHistory() {
        history = new ArrayList<String>();
    }

    private void save() {
        FileCache.saveObject(historyPath, this);
    }

    /**
     * Empty or null queries are ignored and nothing is saved. A repeated query is moved to the end
     * rather than stored twice, so the last entry is the most recent.
     */
    public void addHistory(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        } else {
            for (String hisQuery : history) {
                if (hisQuery.equals(query)) {
                    history.remove(hisQuery);
                    // Stopping right after the removal matters, because going on with the for-each
                    // loop after changing the list would throw ConcurrentModificationException.
                    break;
                }
            }
            history.add(query);
            save();
        }
    }

    /**
     * Returns the live list. Changes made through it are not saved until the next add, remove or
     * clear.
     */
    public ArrayList<String> getHistory() {
        return history;
    }

    public void removeHistory(String query) {
        history.remove(query);
        save();
    }

    public void clearHistory() {
        history.removeAll(history);
        save();
    }
}
