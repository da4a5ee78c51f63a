// Stand-in for zfdang multiple-images-selector's SelectorSettings (not served by any reachable registry):
// the intent extra keys of ImagesSelectorActivity and their defaults.
package com.zfdang.multiple_images_selector;

public class SelectorSettings {
    /** int: how many images may be chosen */
    public static final String SELECTOR_MAX_IMAGE_NUMBER = "selector_max_image_number";
    public static final int DEFAULT_MAX_IMAGE_NUMBER = 9;
    /** int: images smaller than this many bytes are not listed */
    public static final String SELECTOR_MIN_IMAGE_SIZE = "selector_min_image_size";
    public static final int DEFAULT_MIN_IMAGE_SIZE = 50000;
    /** boolean: show a camera entry (no camera here, so it is not shown) */
    public static final String SELECTOR_SHOW_CAMERA = "selector_show_camera";
    /** ArrayList<String>: paths chosen when the list opens */
    public static final String SELECTOR_INITIAL_SELECTED_LIST = "selector_initial_selected_list";
    /** result ArrayList<String>: absolute paths of the chosen images */
    public static final String SELECTOR_RESULTS = "selector_results";
}
