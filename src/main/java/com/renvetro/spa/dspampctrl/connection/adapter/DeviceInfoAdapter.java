/*
 * Feeds a ListView with one row per known Bluetooth device, showing the row's 1-based index, the
 * device name and address, and a connection-state icon or spinner. Callers push a new device list
 * through setDevicesInfo, which copies it into the adapter's own list and tells the ListView to
 * redraw. The ListView then calls getCount, getItem and getView for each visible row. Row views
 * are inflated once and then recycled, with their child views cached in a ViewHolder stored as the
 * row's tag.
 */
package com.renvetro.spa.dspampctrl.connection.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.bluetooth.device.DeviceInfo;

import java.util.ArrayList;

/**
 * The class is ListView's Adapter and used to display the element that the
 * listView includes.
 *
 */
public class DeviceInfoAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Used only to size each row's gap view to a sixth of this height.
     */
    private int mScreenHeight;
    /**
     * Owned by the adapter: setDevicesInfo replaces the list's contents rather than the reference.
     */
    private ArrayList<DeviceInfo> mBtDevices = new ArrayList<DeviceInfo>();

    public DeviceInfoAdapter(Context context, int screenHeight) {
        mContext = context;
        mScreenHeight = screenHeight;
    }

    @Override
    public int getCount() {
        int result = 0;
        if (mBtDevices != null) {
            result = mBtDevices.size();
        } else {
            result = 1;
        }
        return result;
    }

    /**
     * @param position ListView item position.
     * @return The device info at the position, or the position itself when
     * there are no devices.
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return (mBtDevices != null && mBtDevices.size() > 0) ? mBtDevices
                .get(position) : position;
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids move when the list order changes.
        return position;
    }

    /**
     * Responds the specific view for list item.
     *
     * @param position view index in the ListView.
     * @param pInView which from getView of BaseAdapter.
     * @param pViewGroup which from getView of BaseAdapter.
     * @return The instances of {@link #View} contains all the UI elements of
     * list view item.
     * @see android.widget.Adapter#getView(int, View, ViewGroup)
     */
    @Override
    public View getView(int position, View pInView, ViewGroup pViewGroup) {
        ViewHolder holder;
        View outView = pInView;
        // A null view means the ListView has no row to recycle, so a new row is inflated and its
        // child views are looked up once and cached in the tag; recycled rows skip both steps.
        if (outView == null) {
            holder = new ViewHolder();
            outView = LayoutInflater.from(mContext).inflate(
                    R.layout.bt_device_connection_list_item, null);

            holder.mItemTextNum = (TextView) outView
                    .findViewById(R.id.id_bt_device_connection_item_num);
            holder.mItemTextName = (TextView) outView
                    .findViewById(R.id.id_bt_device_connection_item_name);
            holder.mItemTextAddress = (TextView) outView
                    .findViewById(R.id.id_bt_device_connection_item_address);
            holder.mItemGap = (RelativeLayout) outView
                    .findViewById(R.id.id_bt_device_connection_item_gap);
            holder.mItemImageState = (ImageView) outView
                    .findViewById(R.id.id_bt_device_connection_item_state_image);
            holder.mItemProgressBar = (ProgressBar) outView
                    .findViewById(R.id.id_bt_device_connection_item_loading);

            outView.setTag(holder);
        } else {
            holder = (ViewHolder) outView.getTag();
        }
        // The gap is 2 pixels wide and one sixth of the screen height tall, with 6 pixels above
        // and below; for a screen height of 1920 it is 320 pixels tall, and integer division drops
        // any remainder.
        LinearLayout.LayoutParams myViewGroupLP = new LinearLayout.LayoutParams(2,
                mScreenHeight / 6);
        myViewGroupLP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        myViewGroupLP.setMargins(0, 6, 0, 6);
        holder.mItemGap.setLayoutParams(myViewGroupLP);
        DeviceInfo deviceInfo = (DeviceInfo) getItem(position);
        BluetoothDevice device = deviceInfo.getDevice();
        // set index
        holder.mItemTextNum.setText(String.valueOf(position + 1));
        // Name and address are written only when the DeviceInfo carries a BluetoothDevice; the
        // address is read from the DeviceInfo, not from the device.
        if (device != null) {
            holder.mItemTextName.setText(device.getName());
            holder.mItemTextAddress.setText(deviceInfo.getBtAddress());
        }
        // connection state: 0/3 disconnected, 1 connecting, 2 connected
        switch (deviceInfo.getConncectionState()) {
            case DeviceInfo.BT_CONNECTION_STATE_DISCONNECTED:
            case DeviceInfo.BT_CONNECTION_STATE_CANT_CONNECTED:
                holder.mItemImageState.setVisibility(View.VISIBLE);
                holder.mItemImageState.setImageResource(R.mipmap.disconect_status);
                holder.mItemProgressBar.setVisibility(View.GONE);
                break;
            case DeviceInfo.BT_CONNECTION_STATE_CONNECTING:
                holder.mItemImageState.setVisibility(View.GONE);
                holder.mItemProgressBar.setVisibility(View.VISIBLE);
                break;
            case DeviceInfo.BT_CONNECTION_STATE_CONNECTED:
                holder.mItemImageState.setVisibility(View.VISIBLE);
                holder.mItemImageState.setImageResource(R.mipmap.connect_status);
                holder.mItemProgressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return outView;
    }

    /**
     * Copies the given devices into the adapter's list, so later changes to the caller's list show
     * only after the next call; null empties the list. notifyDataSetChanged makes the ListView
     * query the count and row views again.
     */
    public void setDevicesInfo(final ArrayList<DeviceInfo> bluetoothDevices) {
        if (bluetoothDevices != null) {
            Log.v("DeviceInfoAdapter", "size:" + bluetoothDevices.size());
            mBtDevices.clear();
            mBtDevices.addAll(bluetoothDevices);
            notifyDataSetChanged();
        } else {
            mBtDevices.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Store one listView item's UI elements.
     *
     */
    class ViewHolder {
        TextView mItemTextNum;
        TextView mItemTextName;
        TextView mItemTextAddress;
        RelativeLayout mItemGap;
        ImageView mItemImageState;
        ProgressBar mItemProgressBar;
    }

}
