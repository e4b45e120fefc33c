/*
 * Shows cursor rows as image tiles. newView inflates the motion layout and stores its image views
 * in a Holder set as the view's tag. bindView decodes the row's image blob into the main image
 * view and shows the gif marker only when the row's suffix is gif.
 */
package com.solralix.x585.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.solralix.x585.R;

public class MotionCursorAdapter extends CursorAdapter {

    /**
     * This field is overwritten by every newView and bindView call; the view's own tag is what
     * ties a holder to its view.
     */
    Holder holder;
    private Context mContext;

    public MotionCursorAdapter(Context context, Cursor c) {

        super(context, c);
        mContext = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = (View) inflater.inflate(R.layout.motion, null);
        holder = new Holder();
        holder.motionView = (ImageView) convertView.findViewById(R.id.img);
        holder.motionGif = (ImageView) convertView.findViewById(R.id.motion_gif);
        holder.motionDown = (ImageView) convertView.findViewById(R.id.img_down);
        convertView.setTag(holder);

        return convertView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // the view may be recycled, so use the holder that belongs to it
        holder = (Holder) view.getTag();
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the column.
        // The blob must be non-null because its length is read, and bytes that fail to decode give
        // a null bitmap, which clears the image.
        byte[] bitmap = cursor.getBlob(cursor.getColumnIndexOrThrow("image"));
        Bitmap motionBitmap = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
        holder.motionView.setImageBitmap(motionBitmap);
        String suffix = cursor.getString(cursor.getColumnIndexOrThrow("suffix"));
        // Only the exact lowercase value gif shows the marker; null or any other suffix hides it,
        // which resets recycled views.
        if (suffix != null && suffix.equals("gif")) {
            holder.motionGif.setVisibility(View.VISIBLE);
        } else {
            holder.motionGif.setVisibility(View.GONE);
        }
    }

    class Holder {
        ImageView motionView;
        ImageView motionGif;
        ImageView motionDown;
    }
}
