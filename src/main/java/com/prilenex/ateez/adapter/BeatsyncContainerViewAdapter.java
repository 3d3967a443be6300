/*
 * Binds a list of SyncPlayInfo entries to RecyclerView rows of the concert list layout. setItems
 * supplies the list, and onCreateViewHolder inflates a row and wraps it in a ViewHolder.
 * onBindViewHolder loads the video and channel thumbnails with Glide and fills the title,
 * subtitle, view count and sync type. Row taps go from the ViewHolder to the listener set with
 * setOnEventListener.
 */
package com.prilenex.ateez.adapter;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilenex.ateez.R;
import com.prilenex.ateez.classmodels.SyncPlayInfo;
import com.prilenex.service.utils.LogHelper;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

public class BeatsyncContainerViewAdapter extends RecyclerView.Adapter<BeatsyncContainerViewAdapter.ViewHolder> {

    // 일정 표시를 위한 리스트뷰 어댑터
    private Context context;
    /**
     * Raw list whose elements are cast to SyncPlayInfo when bound; setItems must be called before
     * the RecyclerView asks for the item count.
     */
    private ArrayList items;
    private OnEventInterface eventListener;

    // 뷰홀더 클래스 설정
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail, avatar;
        private TextView titleView, subtitleView, dateView, venueView, statusView, countView;

        public ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.container_concertlist_imageView_Thumbnail);
            avatar = view.findViewById(R.id.container_concertlist_imageView_Avatar);
            titleView = view.findViewById(R.id.container_concertlist_textView_Title);
            subtitleView = view.findViewById(R.id.container_concertlist_textView_Subtitle);
            dateView = view.findViewById(R.id.container_concertlist_textView_Date);
            venueView = view.findViewById(R.id.container_concertlist_textView_Venue);
            statusView = view.findViewById(R.id.container_concertlist_textView_Status);
            countView = view.findViewById(R.id.container_concertlist_textView_Number);

            titleView.setSelected(true);        // Marquee 기능 활성화

            // An oval background combined with clip-to-outline crops the avatar image to a circle.
            ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
            avatar.setBackground(drawable);
            avatar.setClipToOutline(true);

            view.setOnClickListener(new View.OnClickListener() { //추가된 소스로 click 이벤트를 처리함, ListView에서 처럼 간단하게 처리가 안됨..
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION while a row is being removed or is
                    // waiting for layout, and taps in that state are dropped.
                    int pos = getAdapterPosition();      // 위치 독출
                    if (pos != RecyclerView.NO_POSITION) {
                        eventListener.onItemClick(view, getAdapterPosition());
                        LogHelper.logDebug(false, "BeatsyncContainerViewAdapter", "ItemClick", "Pos"+pos);
                    }
                }
            });
        }
    }

    public interface OnEventInterface {
        void onItemClick(View v, int position);
    }

    public BeatsyncContainerViewAdapter(Context context){
        this.context = context;
    }

    /**
     * Hands the URL to Glide; an empty URL, a missing context or a missing view leaves the image
     * untouched.
     */
    private void loadImage(String url, ImageView target){
        if(context != null && target != null){
            if(!url.equals("")) {
                Glide.with(context).load(url).into(target);
            }
        }
    }

    @Override
    public BeatsyncContainerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_container_concertlist, parent, false);

        BeatsyncContainerViewAdapter.ViewHolder viewHolder = new BeatsyncContainerViewAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BeatsyncContainerViewAdapter.ViewHolder holder, int position) {
        // Every field is read from the item at this position, cast to SyncPlayInfo.
        String videoThumbnail = ((SyncPlayInfo)items.get(position)).getVideoThumbnail();
        String channelThumbnail = ((SyncPlayInfo)items.get(position)).getChannelThumbnail();

        // 공연 썸네일, 아바타(프로필)
        loadImage(videoThumbnail, holder.thumbnail);
        loadImage(channelThumbnail, holder.avatar);
        // 공연제목, 날짜, 장소, 텍스트 인코딩 변환 및 셋팅
        holder.titleView.setText(StringEscapeUtils.unescapeHtml4(((SyncPlayInfo)items.get(position)).getVideoTitle()));
        // unescapeHtml4 turns HTML entities into characters, e.g. "A &amp; B" is shown as "A & B".
        holder.subtitleView.setText(StringEscapeUtils.unescapeHtml4(((SyncPlayInfo)items.get(position)).getChannelTitle()));
        // Only title and subtitle pass through StringEscapeUtils; count and status are shown
        // exactly as stored. A sync play has no date or venue, so those views stay empty.
        holder.countView.setText(((SyncPlayInfo)items.get(position)).getVideoViewCount());
        holder.statusView.setText(((SyncPlayInfo)items.get(position)).getSyncType());

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList array){
        // Keeps a reference to the given list; after the list changes, the adapter has to be
        // notified for the rows to update.
        items = array;
    }

    public void setOnEventListener(OnEventInterface listener){
        eventListener = listener;
    }

}
