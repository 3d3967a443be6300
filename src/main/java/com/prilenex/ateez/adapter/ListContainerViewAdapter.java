/*
 * Shows a list of ListContainerView items as rows with a title and a subtitle, inflated from
 * adapter_text_vertical. The item list is stored as passed in and its size is read on each
 * getItemCount call. A row click finds the row's current adapter position and hands it to the
 * OnItemSelectedInterface set through setOnItemSelectedListener; an InterruptedException thrown by
 * that listener is caught and printed.
 */
package com.prilenex.ateez.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilenex.ateez.R;
import com.prilenex.ateez.classmodels.ListContainerView;
import com.prilenex.service.utils.LogHelper;

import java.util.List;

public class ListContainerViewAdapter extends RecyclerView.Adapter<ListContainerViewAdapter.ViewHolder> {

    /**
     *  Private Components
     */
    private Context context;

    /**
     * Each element must be a ListContainerView, because binding casts every item to that type.
     */
    private List items;

    private OnItemSelectedInterface listener;

    /**
     *  Adapter Constructor
     */
    public ListContainerViewAdapter(Context c, List items){
        this.context=c;
        // The list is kept without copying, so later changes by the caller show up after the
        // adapter is notified.
        this.items =items;
    }

    @Override
    public ListContainerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup vg, int i){
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view= LayoutInflater.from(this.context).inflate(R.layout.adapter_text_vertical, vg,false);
        return new ListContainerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListContainerViewAdapter.ViewHolder holder, int i){
        // Both texts are set on every bind, so a recycled holder never keeps the previous row's
        // text.
        holder.titleText.setText(((ListContainerView)this.items.get(i)).getTitle());
        holder.subtitleText.setText(((ListContainerView)this.items.get(i)).getSubtitle());

    }

    @Override
    public int getItemCount(){ return items.size(); }

    /**
     *  View Holder Concern
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView titleText;
        private TextView subtitleText;

        public ViewHolder(View v){
            super(v);
            titleText=(TextView)v.findViewById(R.id.xmlAdapterTextVerticalTextView01);
            subtitleText=(TextView)v.findViewById(R.id.xmlAdapterTextVerticalTextView02);

            v.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    // NO_POSITION is returned for a row that was removed or whose position is not
                    // settled yet; such clicks are ignored.
                    int position=getAdapterPosition();
                    if(position!=RecyclerView.NO_POSITION){
                        try {
                            // The position is read again here and handed to the listener; an
                            // InterruptedException it throws is printed and the debug log below
                            // still runs.
                            listener.onItemSelected(view,getAdapterPosition());
                        } catch(InterruptedException e){
                            e.printStackTrace();
                        }
                        LogHelper.logDebug(false,"[ListContainerViewAdapter]","ItemClick","Pos"+position);
                    }
                }
            });
        }
    }


    /**
     *  On Item Selected Listener
     */
    public interface OnItemSelectedInterface{
        /**
         * Receives the clicked row view and its adapter position; implementations may throw
         * InterruptedException.
         */
        public void onItemSelected(View view, int position) throws InterruptedException;
    }
    public void setOnItemSelectedListener(OnItemSelectedInterface listener){
        this.listener=listener;
    }
}
