/*
 * Shows a list of VoterDetails records, one inflated fragment_user_detail row each, and passes the
 * tapped row's record to the listener given at construction. Each record's getIsUrdu value decides
 * how it is drawn. A value of 1 puts its strings into text views. Any other value treats serial
 * number, name, father name, address and age as image URIs for drawee views, and shows family
 * number as an image only if it forms a valid URL with the app's base URL. Block code, polling
 * name and ID card number are set as text in every case, and the adapter holds the caller's list
 * itself, not a copy.
 */
package org.bradarex.voterapp.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.bradarex.voterapp.R;
import org.bradarex.voterapp.VoterApp;
import org.bradarex.voterapp.fragment.FamilyFragment;
import org.bradarex.voterapp.fragment.UserDetailFragment;
import org.bradarex.voterapp.model.VoterDetails;

/**
 * {@link RecyclerView.Adapter} that can display a {@link VoterDetails} and makes a call to the
 * specified {@link FamilyFragment.OnListFragmentInteractionListener}.
 */
public class MyFamilyRecyclerViewAdapter extends RecyclerView.Adapter<MyFamilyRecyclerViewAdapter.ViewHolder> {

    /**
     * Read on every bind and count, so changes made by the caller show only after the adapter is
     * notified.
     */
    private final List<VoterDetails> mValues;
    /**
     * May be null; taps are then ignored.
     */
    private final FamilyFragment.OnListFragmentInteractionListener mListener;

    public MyFamilyRecyclerViewAdapter(List<VoterDetails> items, FamilyFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_user_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored on the holder so the click listener can read the record bound at click time.
        holder.mItem = mValues.get(position);
        VoterDetails voterDetails=mValues.get(position);

        // Every visibility is set on each bind because holders are recycled and would otherwise
        // keep the previous record's state; images hide when getIsUrdu is 1.
        holder.ivAddress.setVisibility(voterDetails.getIsUrdu()==1?View.GONE:View.VISIBLE);
        holder.ivFatherName.setVisibility(voterDetails.getIsUrdu()==1?View.GONE:View.VISIBLE);
        holder.ivAge.setVisibility(voterDetails.getIsUrdu()==1?View.GONE:View.VISIBLE);
        holder.ivName.setVisibility(voterDetails.getIsUrdu()==1?View.GONE:View.VISIBLE);
        holder.ivSerialNumber.setVisibility(voterDetails.getIsUrdu()==1?View.GONE:View.VISIBLE);
        // Shown again below only for a family number image, so a recycled row keeps no old one.
        holder.ivFamilyNumber.setVisibility(View.GONE);

        // Text views hide only when getIsUrdu is 0, so a value such as 2 leaves images and text
        // both visible while only the image branch below fills them.
        holder.tv_serial_number.setVisibility(voterDetails.getIsUrdu()==0?View.GONE:View.VISIBLE);
        holder.tv_family_number.setVisibility(voterDetails.getIsUrdu()==0?View.GONE:View.VISIBLE);
        holder.tv_name.setVisibility(voterDetails.getIsUrdu()==0?View.GONE:View.VISIBLE);
        holder.tv_father_name.setVisibility(voterDetails.getIsUrdu()==0?View.GONE:View.VISIBLE);
        holder.tv_address.setVisibility(voterDetails.getIsUrdu()==0?View.GONE:View.VISIBLE);
        holder.tv_age.setVisibility(voterDetails.getIsUrdu()==0?View.GONE:View.VISIBLE);
        if (voterDetails.getIsUrdu()==1){
            holder.tv_serial_number.setText(voterDetails.getSerialNumber());
            holder.tv_family_number.setText(voterDetails.getFamilyNumber());
            holder.tv_name.setText(voterDetails.getName());
            holder.tv_father_name.setText(voterDetails.getFatherName());
            holder.tv_address.setText(voterDetails.getAddress());
            holder.tv_age.setText(voterDetails.getAge());

        }else {
            // Here the record's strings are parsed as URIs and loaded by the drawee views, not
            // shown as text.
            holder.ivSerialNumber.setImageURI(Uri.parse(voterDetails.getSerialNumber()));
            // The family number is joined to the base URL with a slash. Only if URLUtil accepts
            // the joined string is the image view, hidden earlier, shown with it.
            if(URLUtil.isValidUrl(VoterApp.getInstance().getBaseUrl()+"/"+voterDetails.getFamilyNumber())){
                holder.ivFamilyNumber.setVisibility(View.VISIBLE);
                holder.ivFamilyNumber.setImageURI(Uri.parse(VoterApp.getInstance().getBaseUrl()+"/"+voterDetails.getFamilyNumber()));
            }else {
                // Needed because getIsUrdu 0 hid this text view above; the raw family number is
                // shown instead of an image.
                holder.tv_family_number.setVisibility(View.VISIBLE);
                holder.tv_family_number.setText(voterDetails.getFamilyNumber());
            }
            holder.ivAddress.setImageURI(Uri.parse(voterDetails.getAddress()));
            holder.ivFatherName.setImageURI(Uri.parse(voterDetails.getFatherName()));
            holder.ivAge.setImageURI(Uri.parse(voterDetails.getAge()));
            holder.ivName.setImageURI(Uri.parse(voterDetails.getName()));

        }

        // String.valueOf lets these getters return types other than String.
        holder.tvBlockCode.setText(String.valueOf(voterDetails.getBlockCode()));
        holder.tvPollingStationName.setText(String.valueOf(voterDetails.getPolingName()));
        holder.tvCNIC.setText(voterDetails.getIdCardNumber());
        // loading_screen is left as the layout sets it; only the result area is forced visible.
        holder.searchResult.setVisibility(View.VISIBLE);


        // A new listener replaces the old one on every bind. It reads holder.mItem at click time,
        // so it reports the record now shown in the row.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, which must not be null.
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public VoterDetails mItem;
        private String CNIC;
        UserDetailFragment.UserDetailEvent userDetailEvent;

        @BindView(R.id.tv_serial_number)
        TextView tv_serial_number;
        @BindView(R.id.tv_block_code)
        TextView tvBlockCode;
        @BindView(R.id.tv_polling_name)
        TextView tvPollingStationName;
        @BindView(R.id.tv_family_number)
        TextView tv_family_number;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_father_name)
        TextView tv_father_name;
        @BindView(R.id.tv_address)
        TextView tv_address;
        @BindView(R.id.tv_age)
        TextView tv_age;

        @BindView(R.id.iv_serial_number)
        SimpleDraweeView ivSerialNumber;
        @BindView(R.id.iv_family_number)
        SimpleDraweeView ivFamilyNumber;
        @BindView(R.id.iv_name)
        SimpleDraweeView ivName;
        @BindView(R.id.iv_father_name)
        SimpleDraweeView ivFatherName;
        @BindView(R.id.iv_cnic)
        TextView tvCNIC;
        @BindView(R.id.iv_address)
        SimpleDraweeView ivAddress;
        @BindView(R.id.iv_age)
        SimpleDraweeView ivAge;
        @BindView(R.id.search_result)
        ScrollView searchResult;
        @BindView(R.id.loading_screen)
        FrameLayout loadingScreen;

        /**
         * Fields are filled by findViewById here. An id absent from the layout leaves its field
         * null, and onBindViewHolder would then throw when it uses that field.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            tv_serial_number = view.findViewById(R.id.tv_serial_number);
            tvBlockCode = view.findViewById(R.id.tv_block_code);
            tvPollingStationName = view.findViewById(R.id.tv_polling_name);
            tv_family_number = view.findViewById(R.id.tv_family_number);
            tv_name = view.findViewById(R.id.tv_name);
            tv_father_name = view.findViewById(R.id.tv_father_name);
            tv_address = view.findViewById(R.id.tv_address);
            tv_age = view.findViewById(R.id.tv_age);

            ivSerialNumber = view.findViewById(R.id.iv_serial_number);
            ivFamilyNumber = view.findViewById(R.id.iv_family_number);
            ivName = view.findViewById(R.id.iv_name);
            ivFatherName = view.findViewById(R.id.iv_father_name);
            // The iv_cnic view is taken as a TextView and gets the ID card number as text.
            tvCNIC = view.findViewById(R.id.iv_cnic);
            ivAddress = view.findViewById(R.id.iv_address);
            ivAge = view.findViewById(R.id.iv_age);



            searchResult = view.findViewById(R.id.search_result);
            loadingScreen = view.findViewById(R.id.loading_screen);
        }

        @Override
        public String toString() {
            return super.toString() + " '";
        }
    }
}
