/*
 * Builds one ViewPager page per ConcertInfo in the list given to setConcerts. Each page shows the
 * concert poster loaded with Glide and the HTML-unescaped title, date and venue. A tap on a page
 * reports its position to the listener from setOnItemSelectedListener. Because getItemPosition
 * returns POSITION_NONE, notifyDataSetChanged makes the pager destroy and rebuild every page from
 * the current list.
 */
package com.prilenex.ateez.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.prilenex.ateez.R;
import com.prilenex.ateez.classmodels.ConcertInfo;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

public class ConcertContainerViewAdapter extends PagerAdapter {

    // 공연 포스터 표시를 위한 ViewPager 어댑터
    private Context context;
    private LayoutInflater inflater;
    /**
     * Raw list cast to ConcertInfo for each page; setConcerts must be called before the pager asks
     * for getCount.
     */
    private ArrayList concerts;
    private OnItemSelectedInterface listener;
    /**
     * Views of the page built last; each instantiateItem call overwrites them.
     */
    private ImageView posterView;
    private TextView titleView, dateView, venueView;

    public interface OnItemSelectedInterface {
        void onItemSelected(View v, final int position);
    }

    public ConcertContainerViewAdapter(Context context){
        this.context = context;
    }

    private void loadImage(String url, ImageView target){
        if(context != null && target != null){
            if(!url.equals("")) {
                Glide.with(context).load(url).into(target);
            }
        }
    }

    public void setConcerts(ArrayList data){
        concerts = data;
    }

    public void setOnItemSelectedListener(OnItemSelectedInterface listener){
        this.listener = listener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return concerts.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks each existing page as gone, so notifyDataSetChanged rebuilds all
        // pages from the current list.
        return POSITION_NONE;   // update를 위해 셋팅
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View container_concertposter = null;
        if(context != null) {
            inflater = LayoutInflater.from(context);
        }

        // 컨테이너 뷰 설정
        container_concertposter = inflater.inflate(R.layout.layout_container_concertposter, container, false);
        posterView = container_concertposter.findViewById(R.id.container_concertposter_imageView);
        titleView = container_concertposter.findViewById(R.id.container_concertposter_textView_Title);
        dateView = container_concertposter.findViewById(R.id.container_concertposter_textView_Date);
        venueView = container_concertposter.findViewById(R.id.container_concertposter_textView_Venue);

        titleView.setSelected(true);  // Marquee 기능 활성화

        // 공연 포스터, 제목, 날짜, 장소 셋팅
        loadImage(((ConcertInfo)concerts.get(position)).getConcertThumbnail(), posterView);
        // unescapeHtml4 turns entities such as "&amp;" into "&" before the text is shown.
        titleView.setText(StringEscapeUtils.unescapeHtml4(((ConcertInfo)concerts.get(position)).getConcertTitle()));
        dateView.setText(StringEscapeUtils.unescapeHtml4(((ConcertInfo)concerts.get(position)).getConcertDate()));
        venueView.setText(StringEscapeUtils.unescapeHtml4(((ConcertInfo)concerts.get(position)).getConcertVenue()));


        container_concertposter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time and gets the position captured when this page
                // was built.
                listener.onItemSelected(v, position);
            }
        });
        // Index 0 inserts the page ahead of the container's existing children.
        container.addView(container_concertposter, 0);
        return container_concertposter;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page is its own key, so only the returned view matches.
        return view.equals(object);
    }
}
