/*
 * Groups fixed integer resource ids for dialog strings and for styleable attribute arrays.
 */
package api.client;

/**
 * Holds generated resource IDs.
 */
public final class ResourceIds {

  /**
   * Holds generated resource IDs for strings.
   */
  public static final class DialogStrings {

    public static final int accept = 2131099667;
    public static final int create_calendar_message = 2131099669;
    public static final int create_calendar_title = 2131099670;
    public static final int decline = 2131099671;
    public static final int store_picture_message = 2131099673;
    public static final int store_picture_title = 2131099674;

    public static final int common_google_play_services_unknown_issue = 2131099668;
  }

  /**
   * Holds generated resource IDs for styleable attributes.
   */
  public static final class StyleableIds {

    /**
     * Each array lists attribute ids, and the matching index constants pick a slot in it. For
     * example, AdsAttrs_adUnitId, 2, selects the third id.
     */
    public static final int[] AdsAttrs = {2130771999, 2130772000, 2130772001};
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int[] LoadingImageView = {2130772176, 2130772177, 2130772178};
    /**
     * The index constants follow the array's order, not the order they are declared in:
     * imageAspectRatioAdjust is slot 0, imageAspectRatio slot 1 and circleCrop slot 2.
     */
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    public static final int LoadingImageView_circleCrop = 2;
  }
}
