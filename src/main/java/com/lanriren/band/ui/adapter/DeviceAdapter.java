/*
 * Lists discovered devices by name and address, strongest signal first. setData copies the given
 * list, sorts the copy by rssi in descending order and redraws; getView reuses recycled rows
 * through a ViewHolder kept in each row's tag.
 */
package com.lanriren.band.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.cache.DeviceEntity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 发现设备列表适配器
 *
 */
public class DeviceAdapter extends BaseAdapter {

    private final Context mContext;
    /** 设备信息列表 */
    private List<DeviceEntity> mDevicesList;

    /**
     * 构造函数
     * @param context 上下文
     */
    public DeviceAdapter(Context context) {
        // Starts as an empty list so getCount and getItem work before any setData call.
        mDevicesList = new ArrayList<>();
        mContext = context;
    }

    /**
     * 设置数据集
     * @param data 数据
     */
    public void setData(ArrayList<DeviceEntity> data) {
        if (data != null) {
            // clone gives a shallow copy, so sorting it leaves the caller's list order untouched
            // while the device objects themselves are shared.
            mDevicesList = (List<DeviceEntity>) data.clone();
            Collections.sort(mDevicesList, new Comparator<DeviceEntity>() {
                @Override
                public int compare(DeviceEntity lhs, DeviceEntity rhs) {
                    // A higher rssi sorts first: with readings of -50 and -80, the -50 device is
                    // placed above the -80 one because -50 is the larger value.
                    if (lhs.rssi > rhs.rssi) {
                        return -1;
                    }

                    if (lhs.rssi < rhs.rssi) {
                        return 1;
                    }

                    return 0;
                }
            });
        } else {
            // Only this adapter's own list is emptied on null input, so no list the caller holds
            // is changed.
            mDevicesList.clear();
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDevicesList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevicesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device_info, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mName = (TextView) convertView.findViewById(R.id.device_name);
            viewHolder.mAddress = (TextView) convertView.findViewById(R.id.device_address);
            convertView.setTag(viewHolder);
            // Scaling runs only when a row is first inflated; recycled rows arrive already sized.
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DeviceEntity device = mDevicesList.get(position);
        viewHolder.mName.setText(device.name);
        viewHolder.mAddress.setText(device.address);

        return convertView;
    }

    /**
     * 缓存控件避免频繁寻找控件
     */
    public static class ViewHolder {
        /** 设备的名称 */
        TextView mName;
        /** 设备的MAC地址 */
        TextView mAddress;
    }

}
