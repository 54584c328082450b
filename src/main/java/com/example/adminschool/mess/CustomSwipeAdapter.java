/*
 * A PagerAdapter that inflates one page per ModelMessege when the pager asks for a position, adds
 * it to the container and returns the page itself as the key. isViewFromObject compares that key
 * by identity, and destroyItem removes the same view. When a message has an image path, an
 * ImageRequest for Server.server plus that path is queued, and the bitmap is set on the page when
 * it arrives. Because no error listener is given, a failed load leaves the image as the layout
 * sets it.
 */
package com.example.adminschool.mess;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.example.adminschool.MySingleton;
import com.example.adminschool.R;
import com.example.adminschool.Server;

import java.util.ArrayList;

/**
 * One page per message: photo, name, post and message. The photo is loaded from the server when
 * the message has one.
 */
public class CustomSwipeAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<ModelMessege> messeges;

    public CustomSwipeAdapter(Context context, ArrayList<ModelMessege> messeges) {
        this.context = context;
        this.messeges = messeges;
    }

    @Override
    public int getCount() {
        // The count follows the list passed in; if that list changes, the pager learns of it only
        // through notifyDataSetChanged.
        return messeges.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.mess_page, container, false);
        ModelMessege messege = messeges.get(position);
        ((TextView) page.findViewById(R.id.messName)).setText(messege.name);
        ((TextView) page.findViewById(R.id.messPost)).setText(messege.post);
        ((TextView) page.findViewById(R.id.messText)).setText(messege.message);
        final ImageView messImage = page.findViewById(R.id.messImage);
        // An empty path skips the request entirely, so no URL is built from the server root alone.
        if (!messege.image.isEmpty()) {
            // A max width and height of 0 tell Volley to decode the image at full size. The
            // callback captures this page's ImageView, so a late reply still sets the page it was
            // requested for.
            MySingleton.getInstance(context).addToRequestQueue(new ImageRequest(Server.server + messege.image, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    messImage.setImageBitmap(bitmap);
                }
            }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
        }
        // The adapter must add the page to the container itself before returning it as the key.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page that instantiateItem returned, so removing it detaches exactly that
        // view.
        container.removeView((View) object);
    }
}
