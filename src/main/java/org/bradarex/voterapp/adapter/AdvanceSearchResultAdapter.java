/*
 * Binds each VoterDetails in the list given to the constructor to an inflated item_advance_search
 * row that shows its ID card number, and passes a row tap to the CNICClickEvents callback as that
 * row's current position. The adapter keeps the caller's list by reference, so the rows it shows
 * are whatever that list holds when each row is bound.
 */
package org.bradarex.voterapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.bradarex.voterapp.R;
import org.bradarex.voterapp.model.VoterDetails;

/**
 * AdvanceSearch's result list: one row a voter, showing the ID card number; a tapped row is
 * reported by its position.
 */
public class AdvanceSearchResultAdapter extends RecyclerView.Adapter<AdvanceSearchResultAdapter.ViewHolder> {
    /**
     * Cleared, filled and read by AdvanceSearch itself.
     */
    public final ArrayList<VoterDetails> voterDetails;
    /**
     * Receives the tapped position; the caller maps it back into voterDetails.
     */
    private final CNICClickEvents cnicClickEvents;

    public AdvanceSearchResultAdapter(ArrayList<VoterDetails> voterDetails, CNICClickEvents cnicClickEvents) {
        this.voterDetails = voterDetails;
        this.cnicClickEvents = cnicClickEvents;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the row to the parent
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_advance_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position given here is valid only for this bind; the tap below reads the holder's
        // position again.
        holder.tvCnic.setText(voterDetails.get(position).getIdCardNumber());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not captured at bind time, so a row
                // that has shifted since binding still reports its present index; during a layout
                // change this can be RecyclerView.NO_POSITION.
                cnicClickEvents.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return voterDetails.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvCnic;

        public ViewHolder(View view) {
            super(view);
            // The row layout must contain tv_cnic, or tvCnic is null and the first bind throws.
            tvCnic = view.findViewById(R.id.tv_cnic);
        }
    }

    public interface CNICClickEvents {
        void onClick(int position);
    }
}
