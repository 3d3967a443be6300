package com.prilenex.ateez.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilenex.ateez.R;

/**
 * Grid adapter for a color palette. labels, ids and bgc are parallel arrays indexed by position.
 * The count comes from labels, so ids, bgc and size must each be at least labels.length.
 */
public class ColorPaletteViewAdapter extends BaseAdapter {

    private Context context;    // context
    private int [] imageResIds;
    private String [] labels;
    private int [] backgroundColors;
    private ImageView [] imageViews;

    public ColorPaletteViewAdapter(Context c, int size, String [] labels, int[] ids, int [] bgc){
        context = c;
        imageResIds = ids;  // image ids 셋팅
        this.labels = labels;
        backgroundColors = bgc;
        imageViews = new ImageView[size];
    }

    @Override
    public int getCount() {
        // 전체 항목 개수를 반환
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return imageResIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A view is inflated only when none is passed in; a recycled convertView is filled with
        // this position's content like a new one.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_beatlight_listitems_preference, null);  // 아이템뷰
        }
        ImageView imageView = convertView.findViewById(R.id.colorpalette_gridviewitems_preview_view);
        TextView textView = convertView.findViewById(R.id.colorpalette_gridviewitems_preview_textView);

        textView.setText(labels[position]);     // 색상 텍스트 표시
        imageView.setImageResource(imageResIds[position]);      // 색상 팔레트 이미지
        imageView.setBackgroundColor(backgroundColors[position]);
        // Keeps the image view each position was last shown in.
        imageViews[position] = imageView;

        return convertView;
    }
}
