package com.solralix.x585;

public final class R {
  public static final class styleable {
public static final int[] AbsListView = {
    0x7f010002, 0x7f010003, 0x7f010004,
    0x7f010005, 0x7f010006, 0x7f010007,
    0x7f010008, 0x7f010009, 0x7f01000a,
    0x7f01000b, 0x7f01000c
  };

public static final int AbsListView_listSelector = 0;

public static final int AbsListView_drawSelectorOnTop = 1;

public static final int AbsListView_stackFromBottom = 2;

public static final int AbsListView_scrollingCache = 3;

public static final int AbsListView_textFilterEnabled = 4;

public static final int AbsListView_transcriptMode = 5;

public static final int AbsListView_cacheColorHint = 6;

public static final int AbsListView_fastScrollEnabled = 7;

public static final int AbsListView_smoothScrollbar = 8;

public static final int AbsListView_choiceMode = 9;

public static final int AbsListView_fastScrollAlwaysVisible = 10;

public static final int[] ButtonBarContainerTheme = {
    0x7f01000d, 0x7f01000e
  };

public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 1;

public static final int ButtonBarContainerTheme_metaButtonBarStyle = 0;

public static final int CircleImageView_border_width = 0;

public static final int CircleImageView_border_color=1;

public static final int[] CircleImageView = {
   0x7f01000f, 0x7f010010
  };

public static final int FlowLayout_horizontal_spacing = 0;

public static final int FlowLayout_vertical_spacing = 1;

public static final int[] FlowLayout = {
    0x7f010011, 0x7f010012
  };

public static final int HorizontalListView_android_divider = 1;

public static final int HorizontalListView_dividerWidth = 3;

public static final int HorizontalListView_android_fadingEdgeLength = 0;

public static final int HorizontalListView_android_requiresFadingEdge = 2;

public static final int[] HorizontalListView = {
    0x10100e0, 0x1010129, 0x10103a5,
    0x7f010013
  };

public static final int ListView_dividerHeight = 0;

public static final int ListView_headerDividersEnabled = 1;

public static final int ListView_footerDividersEnabled = 2;

public static final int ListView_overScrollHeader = 3;

public static final int ListView_overScrollFooter = 4;

public static final int[] ListView = {
    0x7f010014, 0x7f010015, 0x7f010016,
    0x7f010017, 0x7f010018
  };

public static final int OneSdkFlowLayout_com_solralix_onesdk_horizontal_spacing = 0;

public static final int OneSdkFlowLayout_com_solralix_onesdk_vertical_spacing = 1;

public static final int[] OneSdkFlowLayout = {
    0x7f010019, 0x7f01001a
  };

public static final int OneSdkPtrFrameLayout_com_solralix_onesdk_ptr_header = 0;

public static final int OneSdkPtrFrameLayout_com_solralix_onesdk_ptr_content = 1;

public static final int OneSdkPtrFrameLayout_com_solralix_onesdk_ptr_resistance = 2;

public static final int OneSdkPtrFrameLayout_com_solralix_onesdk_ptr_ratio_of_header_height_to_refresh = 3;

public static final int OneSdkPtrFrameLayout_com_solralix_onesdk_ptr_duration_to_close = 4;

public static final int OneSdkPtrFrameLayout_com_solralix_onesdk_ptr_duration_to_close_header = 5;

public static final int OneSdkPtrFrameLayout_com_solralix_onesdk_ptr_pull_to_fresh = 6;

public static final int OneSdkPtrFrameLayout_com_solralix_onesdk_ptr_keep_header_when_refresh = 7;

public static final int[] OneSdkPtrFrameLayout = {
    0x7f01001b, 0x7f01001c, 0x7f01001d,
    0x7f01001e, 0x7f01001f, 0x7f010020,
    0x7f010021, 0x7f010022
  };

public static final int OneSdkRoundAngleImageView_com_solralix_onesdk_roundWidth = 0;

public static final int OneSdkRoundAngleImageView_com_solralix_onesdk_roundHeight = 1;

public static final int[] OneSdkRoundAngleImageView = {
    0x7f010023, 0x7f010024
  };

public static final int OneSdkRoundCornerProgress_com_solralix_onesdk_rcReverse = 0;

public static final int OneSdkRoundCornerProgress_com_solralix_onesdk_rcProgress = 1;

public static final int OneSdkRoundCornerProgress_com_solralix_onesdk_rcMax = 2;

public static final int OneSdkRoundCornerProgress_com_solralix_onesdk_rcSecondaryProgress = 3;

public static final int OneSdkRoundCornerProgress_com_solralix_onesdk_rcBackgroundPadding = 4;

public static final int OneSdkRoundCornerProgress_com_solralix_onesdk_rcRadius = 5;

public static final int OneSdkRoundCornerProgress_com_solralix_onesdk_rcProgressColor = 6;

public static final int OneSdkRoundCornerProgress_com_solralix_onesdk_rcSecondaryProgressColor = 7;

public static final int OneSdkRoundCornerProgress_com_solralix_onesdk_rcBackgroundColor = 8;

public static final int[] OneSdkRoundCornerProgress = {
    0x7f010025, 0x7f010026, 0x7f010027,
    0x7f010028, 0x7f010029, 0x7f01002a,
    0x7f01002b, 0x7f01002c, 0x7f01002d
  };

public static final int OneSdkShimmerView_com_solralix_onesdk_reflectionColor = 0;

public static final int[] OneSdkShimmerView = {
    0x7f01002e
  };

public static final int Panel_animationDuration = 0;

public static final int Panel_position = 1;

public static final int Panel_handle = 2;

public static final int Panel_content = 3;

public static final int Panel_linearFlying = 4;

public static final int Panel_weight = 5;

public static final int Panel_openedHandle = 6;

public static final int Panel_closedHandle = 7;

public static final int[] Panel = {
    0x7f01002f, 0x7f010030, 0x7f010031,
    0x7f010032, 0x7f010033, 0x7f010034,
    0x7f010035, 0x7f010036
  };

public static final int PinterestLikeAdapterView_plaColumnNumber = 0;

public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;

public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;

public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;

public static final int[] PinterestLikeAdapterView = {
    0x7f010037, 0x7f010038, 0x7f010039,
    0x7f01003a
  };

public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;

public static final int[] PtrClassicHeader = {
    0x7f01003b
  };

public static final int PtrFrameLayout_ptr_header = 0;

public static final int PtrFrameLayout_ptr_content = 1;

public static final int PtrFrameLayout_ptr_resistance = 2;

public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;

public static final int PtrFrameLayout_ptr_duration_to_close = 4;

public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;

public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;

public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;

public static final int[] PtrFrameLayout = {
    0x7f01003c, 0x7f01003d, 0x7f01003e,
    0x7f01003f, 0x7f010040, 0x7f010041,
    0x7f010042, 0x7f010043
  };

public static final int PullToRefresh_ptrAdapterViewBackground = 0;

public static final int PullToRefresh_ptrHeaderBackground = 1;

public static final int PullToRefresh_ptrHeaderTextColor = 2;

public static final int PullToRefresh_ptrHeaderSubTextColor = 3;

public static final int PullToRefresh_ptrMode = 4;

public static final int PullToRefresh_ptrShowIndicator = 5;

public static final int PullToRefresh_ptrDrawable = 6;

public static final int[] PullToRefresh = {
    0x7f010044, 0x7f010045, 0x7f010046,
    0x7f010047, 0x7f010048, 0x7f010049,
    0x7f01004a
  };

public static final int RecyclerView_android_orientation = 0;

public static final int RecyclerView_layoutManager = 1;

public static final int RecyclerView_spanCount = 2;

public static final int RecyclerView_reverseLayout = 3;

public static final int RecyclerView_stackFromEnd = 4;

public static final int[] RecyclerView = {
    0x10100c4, 0x7f01004b, 0x7f01004c,
    0x7f01004d, 0x7f01004e
  };

public static final int RoundAngleImageView_roundWidth = 0;

public static final int RoundAngleImageView_roundHeight = 1;

public static final int[] RoundAngleImageView = {
    0x7f01004f, 0x7f010050
  };

public static final int TaoPullToRefresh_taoRefreshableViewBackground = 0;

public static final int TaoPullToRefresh_taoHeaderBackground = 1;

public static final int TaoPullToRefresh_taoHeaderTextColor = 2;

public static final int TaoPullToRefresh_taoHeaderSubTextColor = 3;

public static final int TaoPullToRefresh_taoMode = 4;

public static final int TaoPullToRefresh_taoShowIndicator = 5;

public static final int TaoPullToRefresh_taoDrawable = 6;

public static final int TaoPullToRefresh_taoDrawableStart = 7;

public static final int TaoPullToRefresh_taoDrawableEnd = 8;

public static final int TaoPullToRefresh_taoOverScroll = 9;

public static final int TaoPullToRefresh_taoHeaderTextAppearance = 10;

public static final int TaoPullToRefresh_taoSubHeaderTextAppearance = 11;

public static final int TaoPullToRefresh_taoAnimationStyle = 12;

public static final int TaoPullToRefresh_taoScrollingWhileRefreshingEnabled = 13;

public static final int TaoPullToRefresh_taoListViewExtrasEnabled = 14;

public static final int TaoPullToRefresh_taoRotateDrawableWhilePulling = 15;

public static final int TaoPullToRefresh_taoAdapterViewBackground = 16;

public static final int TaoPullToRefresh_taoDrawableTop = 17;

public static final int TaoPullToRefresh_taoDrawableBottom = 18;

public static final int[] TaoPullToRefresh = {
    0x7f010051, 0x7f010052, 0x7f010053,
    0x7f010054, 0x7f010055, 0x7f010056,
    0x7f010057, 0x7f010058, 0x7f010059,
    0x7f01005a, 0x7f01005b, 0x7f01005c,
    0x7f01005d, 0x7f01005e, 0x7f01005f,
    0x7f010060, 0x7f010061, 0x7f010062,
    0x7f010063
  };

public static final int View_id = 0;

public static final int View_tag = 1;

public static final int View_scrollX = 2;

public static final int View_scrollY = 3;

public static final int View_padding = 4;

public static final int View_paddingLeft = 5;

public static final int View_paddingTop = 6;

public static final int View_paddingRight = 7;

public static final int View_paddingBottom = 8;

public static final int View_paddingStart = 9;

public static final int View_paddingEnd = 10;

public static final int View_focusable = 11;

public static final int View_focusableInTouchMode = 12;

public static final int View_visibility = 13;

public static final int View_fitsSystemWindows = 14;

public static final int View_scrollbars = 15;

public static final int View_scrollbarStyle = 16;

public static final int View_isScrollContainer = 17;

public static final int View_fadeScrollbars = 18;

public static final int View_scrollbarFadeDuration = 19;

public static final int View_scrollbarDefaultDelayBeforeFade = 20;

public static final int View_scrollbarSize = 21;

public static final int View_scrollbarThumbHorizontal = 22;

public static final int View_scrollbarThumbVertical = 23;

public static final int View_scrollbarTrackHorizontal = 24;

public static final int View_scrollbarTrackVertical = 25;

public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;

public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;

public static final int View_fadingEdge = 28;

public static final int View_requiresFadingEdge = 29;

public static final int View_fadingEdgeLength = 30;

public static final int View_nextFocusLeft = 31;

public static final int View_nextFocusRight = 32;

public static final int View_nextFocusUp = 33;

public static final int View_nextFocusDown = 34;

public static final int View_nextFocusForward = 35;

public static final int View_clickable = 36;

public static final int View_longClickable = 37;

public static final int View_saveEnabled = 38;

public static final int View_filterTouchesWhenObscured = 39;

public static final int View_drawingCacheQuality = 40;

public static final int View_keepScreenOn = 41;

public static final int View_duplicateParentState = 42;

public static final int View_minHeight = 43;

public static final int View_minWidth = 44;

public static final int View_soundEffectsEnabled = 45;

public static final int View_hapticFeedbackEnabled = 46;

public static final int View_contentDescription = 47;

public static final int View_onClick = 48;

public static final int View_overScrollMode = 49;

public static final int View_alpha = 50;

public static final int View_translationX = 51;

public static final int View_translationY = 52;

public static final int View_transformPivotX = 53;

public static final int View_transformPivotY = 54;

public static final int View_rotation = 55;

public static final int View_rotationX = 56;

public static final int View_rotationY = 57;

public static final int View_scaleX = 58;

public static final int View_scaleY = 59;

public static final int View_verticalScrollbarPosition = 60;

public static final int View_layerType = 61;

public static final int View_layoutDirection = 62;

public static final int View_textDirection = 63;

public static final int View_textAlignment = 64;

public static final int View_importantForAccessibility = 65;

public static final int View_accessibilityFocusable = 66;

public static final int[] View = {
    0x7f010064, 0x7f010065, 0x7f010066,
    0x7f010067, 0x7f010068, 0x7f010069,
    0x7f01006a, 0x7f01006b, 0x7f01006c,
    0x7f01006d, 0x7f01006e, 0x7f01006f,
    0x7f010070, 0x7f010071, 0x7f010072,
    0x7f010073, 0x7f010074, 0x7f010075,
    0x7f010076, 0x7f010077, 0x7f010078,
    0x7f010079, 0x7f01007a, 0x7f01007b,
    0x7f01007c, 0x7f01007d, 0x7f01007e,
    0x7f01007f, 0x7f010080, 0x7f010081,
    0x7f010082, 0x7f010083, 0x7f010084,
    0x7f010085, 0x7f010086, 0x7f010087,
    0x7f010088, 0x7f010089, 0x7f01008a,
    0x7f01008b, 0x7f01008c, 0x7f01008d,
    0x7f01008e, 0x7f01008f, 0x7f010090,
    0x7f010091, 0x7f010092, 0x7f010093,
    0x7f010094, 0x7f010095, 0x7f010096,
    0x7f010097, 0x7f010098, 0x7f010099,
    0x7f01009a, 0x7f01009b, 0x7f01009c,
    0x7f01009d, 0x7f01009e, 0x7f01009f,
    0x7f0100a0, 0x7f0100a1, 0x7f0100a2,
    0x7f0100a3, 0x7f0100a4, 0x7f0100a5,
    0x7f0100a6
  };

public static final int ViewGroup_animateLayoutChanges = 0;

public static final int ViewGroup_clipChildren = 1;

public static final int ViewGroup_clipToPadding = 2;

public static final int ViewGroup_layoutAnimation = 3;

public static final int ViewGroup_animationCache = 4;

public static final int ViewGroup_persistentDrawingCache = 5;

public static final int ViewGroup_alwaysDrawnWithCache = 6;

public static final int ViewGroup_addStatesFromChildren = 7;

public static final int ViewGroup_descendantFocusability = 8;

public static final int ViewGroup_splitMotionEvents = 9;

public static final int[] ViewGroup = {
    0x7f0100a7, 0x7f0100a8, 0x7f0100a9,
    0x7f0100aa, 0x7f0100ab, 0x7f0100ac,
    0x7f0100ad, 0x7f0100ae, 0x7f0100af,
    0x7f0100b0
  };

public static final int autoTextView_textSize = 0;

public static final int[] autoTextView = {
    0x7f0100b1
  };

public static final int com_facebook_like_view_foreground_color = 0;

public static final int com_facebook_like_view_object_id = 1;

public static final int com_facebook_like_view_object_type = 2;

public static final int com_facebook_like_view_style = 3;

public static final int com_facebook_like_view_auxiliary_view_position = 4;

public static final int com_facebook_like_view_horizontal_alignment = 5;

public static final int[] com_facebook_like_view = {
    0x7f0100b2, 0x7f0100b3, 0x7f0100b4,
    0x7f0100b5, 0x7f0100b6, 0x7f0100b7
  };

public static final int com_facebook_login_view_confirm_logout = 0;

public static final int com_facebook_login_view_login_text = 1;

public static final int com_facebook_login_view_logout_text = 2;

public static final int com_facebook_login_view_tooltip_mode = 3;

public static final int[] com_facebook_login_view = {
    0x7f0100b8, 0x7f0100b9, 0x7f0100ba,
    0x7f0100bb
  };

public static final int com_facebook_profile_picture_view_is_cropped = 1;

public static final int com_facebook_profile_picture_view_preset_size = 0;

public static final int[] com_facebook_profile_picture_view = {
    0x7f0100bc, 0x7f0100bd
  };


public static final int[] solralix_sdk_ButtonBarContainerTheme = {
    0x7f0100be, 0x7f0100bf
  };

public static final int solralix_sdk_ButtonBarContainerTheme_solralix_sdk_metaButtonBarButtonStyle = 1;

public static final int solralix_sdk_ButtonBarContainerTheme_solralix_sdk_metaButtonBarStyle = 0;

public static final int[] solralix_sdk_FlowLayout = {
    0x7f0100c0, 0x7f0100c1
  };

public static final int solralix_sdk_FlowLayout_solralix_sdk_horizontal_spacing = 0;

public static final int solralix_sdk_FlowLayout_solralix_sdk_vertical_spacing = 1;

public static final int[] solralix_sdk_PtrClassicHeader = {
    0x7f0100c2
  };

public static final int solralix_sdk_PtrClassicHeader_solralix_sdk_ptr_rotate_ani_time = 0;

public static final int[] solralix_sdk_PtrFrameLayout = {
    0x7f0100c3, 0x7f0100c4, 0x7f0100c5,
    0x7f0100c6, 0x7f0100c7, 0x7f0100c8,
    0x7f0100c9, 0x7f0100ca
  };

public static final int solralix_sdk_PtrFrameLayout_solralix_sdk_ptr_content = 1;

public static final int solralix_sdk_PtrFrameLayout_solralix_sdk_ptr_header = 0;

public static final int solralix_sdk_PtrFrameLayout_solralix_sdk_ptr_keep_header_when_refresh = 7;

public static final int solralix_sdk_PtrFrameLayout_solralix_sdk_ptr_pull_to_fresh = 6;

public static final int solralix_sdk_PtrFrameLayout_solralix_sdk_ptr_duration_to_close = 4;

public static final int solralix_sdk_PtrFrameLayout_solralix_sdk_ptr_duration_to_close_header = 5;

public static final int solralix_sdk_PtrFrameLayout_solralix_sdk_ptr_ratio_of_header_height_to_refresh = 3;

public static final int solralix_sdk_PtrFrameLayout_solralix_sdk_ptr_resistance = 2;

public static final int[] solralix_sdk_RoundAngleImageView = {
    0x7f0100cb, 0x7f0100cc
  };

public static final int solralix_sdk_RoundAngleImageView_solralix_sdk_roundHeight = 1;

public static final int solralix_sdk_RoundAngleImageView_solralix_sdk_roundWidth = 0;

public static final int[] solralix_sdk_autoTextView = {
    0x7f0100cd
  };

public static final int solralix_sdk_autoTextView_solralix_sdk_textSize = 0;
  }
}
