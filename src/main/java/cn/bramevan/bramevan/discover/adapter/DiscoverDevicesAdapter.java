/*
 * Backs a device list view with the story machines found by a scan, acting as the scan listener
 * that receives found and removed machines. Each callback updates the internal list, redraws the
 * view and posts an EventBus event when the list changes between empty and non-empty. Rows show
 * only the machine's display name. Duplicates are filtered through StoryMachineModel.equals, so
 * two models with the same Bluetooth address count as one.
 */
package cn.bramevan.bramevan.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bramevan.bramevan.R;
import cn.bramevan.bramevan.discover.enties.StoryMachineModel;
import cn.bramevan.bramevan.discover.events.FoundBluetoothDeviceEvent;
import cn.bramevan.bramevan.discover.events.NoStoryMachineFoundEvent;
import cn.bramevan.bramevan.discover.interfaces.IStoryMachineScanListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiscoverDevicesAdapter extends BaseAdapter implements IStoryMachineScanListener {

    /**
     * Starts empty and is changed only by the two scan callbacks, so getCount and isEmpty always
     * reflect what the scan has reported so far.
     */
    private List<StoryMachineModel> devicesList;
    class Holder{
        TextView nameTv;
        ImageView rightArrow;
    }
    private Context context;

    public DiscoverDevicesAdapter(Context ctx){
        super();
        devicesList = new ArrayList<StoryMachineModel>();
        this.context = ctx;
    }

    @Override
    public int getCount() {
        return devicesList.size();
    }

    @Override
    public StoryMachineModel getItem(int position) {
        return devicesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled row already carries its Holder in its tag, so the view lookups run only once
        // per inflated row.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.discover_list_item, null);
            holder = new Holder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.titleTv);
            holder.rightArrow = (ImageView) convertView.findViewById(R.id.rightArrowIv);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        StoryMachineModel bluetoothDevice = devicesList.get(position);
        holder.nameTv.setText(bluetoothDevice.getDisplayName());
        return convertView;
    }

    @Override
    public boolean isEmpty(){
        return devicesList.isEmpty();
    }

    @Override
    public void onStoryMachineFind(StoryMachineModel... device) {
        // The check runs before adding, so FoundBluetoothDeviceEvent is posted whenever the list
        // was empty when this call began.
        if(devicesList.isEmpty()) {
            EventBus.getDefault().post(new FoundBluetoothDeviceEvent());
        }
        // contains relies on address equality, so a device reported again in a later scan is not
        // added twice.
        for(StoryMachineModel storyMachineModel : device)
            if(!devicesList.contains(storyMachineModel)){
                devicesList.add(storyMachineModel);
            }
        this.notifyDataSetChanged();
    }

    @Override
    public void onStoryMachineRemoved(StoryMachineModel... device){
        // removeAll also uses address equality, so any model with a matching address is removed,
        // even a different instance.
        devicesList.removeAll(Arrays.asList(device));
        this.notifyDataSetChanged();
        // The check runs after removal and redraw, so NoStoryMachineFoundEvent marks the moment
        // the last machine disappears.
        if(devicesList.isEmpty()) {
            EventBus.getDefault().post(new NoStoryMachineFoundEvent());
        }
    }
}
