/*
 * Groups of attribute id arrays, each followed by int constants named after the array that give
 * positions in it. In every group the constants cover each index from 0 to length minus 1 exactly
 * once, so an attribute is read at position Name_attr; for example, CircleFlowIndicator_radius = 2
 * picks the third entry. The constants are listed by name, not by position. Inserting or removing
 * an entry shifts the later positions, and their constants must move with them.
 */
package com.norvania.dianjinbibei;

public final class StyleableIds {
    /**
     * Four entries; the four CircleFlowIndicator_ constants below use positions 0 to 3.
     */
    public static final int[] CircleFlowIndicator = {
        0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004
    };
    /**
     * Name order differs from position order: centered comes first by name but sits at position 3.
     */
    public static final int CircleFlowIndicator_centered = 3;
    public static final int CircleFlowIndicator_fillColor = 0;
    public static final int CircleFlowIndicator_radius = 2;
    public static final int CircleFlowIndicator_strokeColor = 1;
    /**
     * Seven entries, positions 0 to 6; GalleryIndicator_count = 0 picks the first and point_style
     * = 6 the last.
     */
    public static final int[] GalleryIndicator = {
        0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
        0x7f010015, 0x7f010016
    };
    public static final int GalleryIndicator_count = 0;
    public static final int GalleryIndicator_point_normal_color = 4;
    public static final int GalleryIndicator_point_radius = 5;
    public static final int GalleryIndicator_point_seleted_color = 3;
    public static final int GalleryIndicator_point_size = 2;
    public static final int GalleryIndicator_point_style = 6;
    public static final int GalleryIndicator_space = 1;
    /**
     * Five entries matched one-to-one with positions 0 to 4, with horizontal_move_speed at 0.
     */
    public static final int[] LoopNoticeView = {
        0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
        0x7f01002c
    };
    public static final int LoopNoticeView_change_line_timespace = 2;
    public static final int LoopNoticeView_horizontal_move_speed = 0;
    public static final int LoopNoticeView_textcolor = 4;
    public static final int LoopNoticeView_textsize = 3;
    public static final int LoopNoticeView_vertical_move_speed = 1;
    /**
     * Two entries: ball_resource at 0, num_resource at 1.
     */
    public static final int[] LotteryBall = {
        0x7f010031, 0x7f010032
    };
    public static final int LotteryBall_ball_resource = 0;
    public static final int LotteryBall_num_resource = 1;
    /**
     * One entry, so group_id can only be 0.
     */
    public static final int[] LotteryPanel = {
        0x7f010033
    };
    public static final int LotteryPanel_group_id = 0;
    /**
     * Seven entries; ptrAdapterViewBackground = 0 is first and ptrDrawable = 6 is last.
     */
    public static final int[] PullToRefresh = {
        0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
        0x7f010020, 0x7f010021, 0x7f010022
    };
    public static final int PullToRefresh_ptrAdapterViewBackground = 0;
    public static final int PullToRefresh_ptrDrawable = 6;
    public static final int PullToRefresh_ptrHeaderBackground = 1;
    public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
    public static final int PullToRefresh_ptrHeaderTextColor = 2;
    public static final int PullToRefresh_ptrMode = 4;
    public static final int PullToRefresh_ptrShowIndicator = 5;
    /**
     * Four entries, positions 0 to 3; cover_drawable = 0 is first and open_persent = 3 last.
     */
    public static final int[] ScratchCardView = {
        0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030
    };
    public static final int ScratchCardView_cover_drawable = 0;
    public static final int ScratchCardView_open_persent = 3;
    public static final int ScratchCardView_scratchable = 2;
    public static final int ScratchCardView_stroke_width = 1;
    /**
     * Eleven entries; titlePadding = 0 is first and customTypeface = 10 is last.
     */
    public static final int[] TitleFlowIndicator = {
        0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
        0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
        0x7f01000d, 0x7f01000e, 0x7f01000f
    };
    public static final int TitleFlowIndicator_clipPadding = 1;
    public static final int TitleFlowIndicator_customTypeface = 10;
    public static final int TitleFlowIndicator_footerColor = 8;
    public static final int TitleFlowIndicator_footerLineHeight = 7;
    public static final int TitleFlowIndicator_footerTriangleHeight = 9;
    public static final int TitleFlowIndicator_selectedBold = 3;
    public static final int TitleFlowIndicator_selectedColor = 2;
    public static final int TitleFlowIndicator_selectedSize = 4;
    public static final int TitleFlowIndicator_textColor = 5;
    public static final int TitleFlowIndicator_textSize = 6;
    public static final int TitleFlowIndicator_titlePadding = 0;
    /**
     * Five entries, positions 0 to 4; frame_background = 0 is first.
     */
    public static final int[] TurntableView = {
        0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
        0x7f010027
    };
    public static final int TurntableView_divide_background = 1;
    public static final int TurntableView_divide_line_color = 4;
    public static final int TurntableView_frame_background = 0;
    public static final int TurntableView_title_arr = 2;
    public static final int TurntableView_turn_center_src = 3;
    /**
     * One entry, read at ViewFlow_sidebuffer = 0.
     */
    public static final int[] ViewFlow = {
        0x7f010000
    };
    public static final int ViewFlow_sidebuffer = 0;
    /**
     * Twelve entries in two ascending runs of five and seven values; positions 0 to 4 are the
     * title_ constants and 5 to 11 the text_ constants, so text_arr = 5 picks 0x7f010034.
     */
    public static final int[] ViewPagerTitleIndicator = {
        0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
        0x7f01001b, 0x7f010034, 0x7f010035, 0x7f010036,
        0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a
    };
    public static final int ViewPagerTitleIndicator_text_arr = 5;
    public static final int ViewPagerTitleIndicator_text_color = 6;
    public static final int ViewPagerTitleIndicator_text_default_id = 11;
    public static final int ViewPagerTitleIndicator_text_selected_color = 7;
    public static final int ViewPagerTitleIndicator_text_selected_size = 9;
    public static final int ViewPagerTitleIndicator_text_seleted_tag = 10;
    public static final int ViewPagerTitleIndicator_text_size = 8;
    public static final int ViewPagerTitleIndicator_title_selected_bold = 2;
    public static final int ViewPagerTitleIndicator_title_selected_color = 1;
    public static final int ViewPagerTitleIndicator_title_selected_size = 4;
    public static final int ViewPagerTitleIndicator_title_text_color = 0;
    public static final int ViewPagerTitleIndicator_title_text_size = 3;
}
