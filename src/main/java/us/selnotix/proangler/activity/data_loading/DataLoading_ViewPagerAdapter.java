package us.selnotix.proangler.activity.data_loading;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.utils.AMDrawableUtils;

/**
 * a DataLoading_ViewPagerAdapter is a fragment whose view shows one of the preloaded images
 */
public class DataLoading_ViewPagerAdapter extends Fragment
{
    public static ArrayList<Drawable> images;
    public static final String        EXTRA_POSITION = "EXTRA_POSITION";

    /**
     * Must run before any page view is created, because onCreateView reads this list. It loads
     * drawables named basePictureName plus 1 up to itemToFetch, e.g. "loading_1" to "loading_4".
     * The list is static, shared by all pages, and replaced on each call.
     */
    public static void initFragments( Context context, Integer itemToFetch, String basePictureName)
    {
        images = new ArrayList<>();

        for( int i = 1; i <= itemToFetch; i++ )
        {
            Integer newImageID = AMDrawableUtils.getResIdForDrawable(basePictureName + i);
            images.add(context.getResources().getDrawable(newImageID));
        }
    }

    /**
     * Create a new instance of DataLoading_ViewPagerAdapter, providing "position" as an argument
     * @param position 1-based page position
     * @return the new fragment
     */
    public static DataLoading_ViewPagerAdapter newInstance(Integer position)
    {
        DataLoading_ViewPagerAdapter f   = new DataLoading_ViewPagerAdapter();
        Bundle args                      = new Bundle(1);
        args.putInt(EXTRA_POSITION, position);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // inflate the page layout
        View v                  = inflater.inflate(R.layout.object_pageview_dataloading_scrollview, container, false);

        // show the image for this page
        ImageView image = (ImageView) v.findViewById(R.id.pageview_image);
        // EXTRA_POSITION is 1-based, so page 1 shows images[0]. A position above the count passed
        // to initFragments is out of range.
        Integer imageIndex      = (getArguments().getInt(EXTRA_POSITION) - 1);
        Drawable drawable       = images.get(imageIndex);
        image.setImageDrawable( drawable );
        return v;
    }
}
