/*
 * Supplies a Gallery with one ImageView per drawable id in the array given at construction. The
 * position serves as both index and item id, and getItem returns the drawable id itself. getView
 * builds or reuses the view for each position and sizes it to its content.
 */
package kids.little.games.educacional.drow.puzzle.kids29;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The menu gallery's adapter: one item per drawable id in pictures, each showing its picture.
 */
public class PieceAdapter extends BaseAdapter
{

    private final Context context;
    private final int[] pictures;

    public PieceAdapter(Context context, int[] pictures)
    {
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public int getCount()
    {
        return pictures.length;
    }

    @Override
    public Object getItem(int position)
    {
        return pictures[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled view is reused only when it is an ImageView; anything else is replaced by a
        // fresh one, and the picture, scale type and layout params are then set again on either.
        ImageView imageView = (convertView instanceof ImageView) ? (ImageView) convertView
                : new ImageView(context);
        imageView.setImageResource(pictures[position]);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
                Gallery.LayoutParams.WRAP_CONTENT));
        return imageView;
    }
}
