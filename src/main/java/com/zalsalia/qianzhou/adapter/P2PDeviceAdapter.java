/*
 * Lists Wi-Fi P2P devices by name and address, and each row has a button that reports the row's
 * position to an optional OnClickListener. The listener field is read at click time. A listener
 * set after binding therefore still gets clicks, and clicks made before any listener is set are
 * dropped.
 */
package com.zalsalia.qianzhou.adapter;

import android.net.wifi.p2p.WifiP2pDevice;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalsalia.qianzhou.R;

import java.util.List;

public class P2PDeviceAdapter extends RecyclerView.Adapter<P2PDeviceAdapter.ViewHolder> {

    public interface OnClickListener {
        void onItemClick(int position);
    }

    /**
     * Held by reference; changes to this list show only after the adapter is notified.
     */
    private List<WifiP2pDevice> wifiP2pDeviceList;
    private OnClickListener clickListener;

    public P2PDeviceAdapter(List<WifiP2pDevice> wifiP2pDeviceList) {
        this.wifiP2pDeviceList = wifiP2pDeviceList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_p2p_device_item,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_deviceName.setText(wifiP2pDeviceList.get(position).deviceName);
        holder.tv_deviceAddress.setText(wifiP2pDeviceList.get(position).deviceAddress);
        // The position is stored as the button's tag and read back in the handler, so the reported
        // value is the position at the holder's last bind.
        holder.tv_add.setTag(position);
        // A new listener object is attached on every bind and replaces the one the recycled holder
        // had.
        holder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick((Integer) v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return wifiP2pDeviceList.size();
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_deviceName;
        private TextView tv_deviceAddress;
        private Button tv_add;

        ViewHolder(View itemView) {
            super(itemView);
            tv_deviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
            tv_deviceAddress = (TextView) itemView.findViewById(R.id.tv_deviceAddress);
            tv_add = (Button) itemView.findViewById(R.id.tv_add);
        }
    }
}
