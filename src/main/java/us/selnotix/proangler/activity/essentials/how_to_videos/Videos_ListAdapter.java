/*
 * Turns Videos_ArrayItem rows into list cells. Group rows become title cells that pick a category
 * and open a new video screen. Other rows become video cells with a title, a description and a
 * cover image, and they open the video's URL in a web view. The chosen category reaches the next
 * screen through the static Videos_Activity.currentDisplayMode, which is set here before
 * FlowManager.startVideos is called.
 */
package us.selnotix.proangler.activity.essentials.how_to_videos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.model.object.PAVideo;
import us.selnotix.proangler.service.flow.FlowManager;

public class Videos_ListAdapter extends ArrayAdapter<Videos_ArrayItem>
{
    final Context context;
    /**
     * The same list the activity fills; the count and the rows are read from it directly.
     */
    private ArrayList<Videos_ArrayItem> items;
    private LayoutInflater inflater;

    public Videos_ListAdapter( Context context, ArrayList<Videos_ArrayItem> data )
    {
        super(context, R.layout.tablecell_basic, data );
        items = data;
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final boolean hasStableIds()
    {
        return true;
    }

    /**
     * Four view types, one per EItemType value, matching what getItemViewType returns.
     */
    public int getViewTypeCount() {
        return 4;
    }

    public int getItemViewType(int position)
    {
        return items.get(position).type.getValue();
    }

    public int getCount()
    {
        return items.size();
    }

    public Videos_ArrayItem getItem( int position )
    {
        return items.get( position );
    }

    /**
     * A row's id is its position.
     */
    public long getItemId( int position )
    {
        return position;
    }

    /**
     * A new cell is inflated on every call, and convertView is replaced rather than reused.
     */
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if(items.get(position).type == Videos_ArrayItem.EItemType.Group)
        {

            convertView = inflater.inflate(R.layout.tablecell_basic, null);
            TextView titleLabel = (TextView)convertView.findViewById(R.id.tc_basic_title);
            titleLabel.setText((String) items.get(position).object);

            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // Positions follow the order in which setupTable adds the Group rows: 0 is
                    // Knots, 1 is Cleaning and Preparation, 2 is Releasing Fish. Any other
                    // position leaves the mode unchanged.
                    if(position == 0){
                        Videos_Activity.currentDisplayMode = Videos_Activity.ETableType.Knots;
                    }
                    else if(position == 1){
                        Videos_Activity.currentDisplayMode = Videos_Activity.ETableType.Cleaning;
                    }
                    else if(position == 2){
                        Videos_Activity.currentDisplayMode = Videos_Activity.ETableType.ReleasingFish;
                    }
                    // The mode must be set before this call, since the new activity reads it when
                    // it builds its table.
                    FlowManager.startVideos(context, FlowManager.ETransitionType.Left);

                }
            });
        }
        else
        {
            convertView = inflater.inflate(R.layout.tablecell_essentials_video, null);
            TextView titleLabel = (TextView)convertView.findViewById(R.id.tc_essentialsvideo_title);
            TextView descLabel = (TextView)convertView.findViewById(R.id.tc_essentialsvideo_text);
            ImageView coverImage = (ImageView)convertView.findViewById(R.id.tc_essentialsvideo_image);

            // Non-Group rows carry a PAVideo for every item type setupTable creates. The variable
            // is final so the click listener can reach it.
            final PAVideo object = (PAVideo)items.get(position).object;

            titleLabel.setText(object.name);
            descLabel.setText(object.description);
            coverImage.setImageBitmap(object.getImage());

            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    FlowManager.startWebView(context, FlowManager.ETransitionType.Left, object.videoURL);
                }
            });

        }

        return convertView;
    }

}
