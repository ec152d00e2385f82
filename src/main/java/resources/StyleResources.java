package resources;

import com.brown.fabk.theme.R;

/**
 * Styleable attribute arrays handed on from the generated R.
 */
public final class StyleResources {

    public static final class Styleable {
        /** [0] followSystem, [1] marginLeft. */
        public static final int[] SlideWholeItemRecyclerView = R.styleable.SlideWholeItemRecyclerView;
    }
}
