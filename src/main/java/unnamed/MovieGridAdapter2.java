package unnamed;

import android.content.Context;

import com.valmelia.bean.MovieInfo;

import java.util.ArrayList;

/** The on-demand grid of a channel page (NewDianBoFragment); same cells as MovieGridAdapter. */
public class MovieGridAdapter2 extends MovieGridAdapter {

    /**
     * Behaves exactly as MovieGridAdapter, since nothing is overridden.
     */
    public MovieGridAdapter2(ArrayList<MovieInfo> movies, Context context) {
        super(movies, context);
    }
}
