package com.presentation.viewmodel;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.battery.model.BatteryInfo;
import com.battery.model.ChargeState;

/**
 * The battery as the system broadcasts it (ACTION_BATTERY_CHANGED, a sticky broadcast, so the
 * last state arrives at once): whether a charger is connected, and the battery's figures. Written
 * in Java so that the screens may read chargeState / batteryInfo as properties or by their getters.
 */
public class BatteryViewModel extends AndroidViewModel {
    private final MutableLiveData<ChargeState> chargeState = new MutableLiveData<>();
    private final MutableLiveData<BatteryInfo> batteryInfo = new MutableLiveData<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(intent);
        }
    };

    public BatteryViewModel(@NonNull Application application) {
        super(application);
        // Registered for the view model's lifetime. Because the broadcast is sticky, onReceive
        // soon gets the last state, so both LiveData fill without waiting for a change.
        application.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private void update(Intent intent) {
        // The level is out of EXTRA_SCALE, not out of 100: level 45 on a scale of 50 gives 90.
        // Integer division rounds down.
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // A scale of zero or less gives 0 instead of a division by zero.
        int percent = scale > 0 ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale : 0;
        String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        // The voltage comes in millivolts, so 3850 gives "3.85V". The temperature comes in tenths
        // of a degree, so 312 gives "31.2". onReceive runs on the main thread, which setValue
        // requires.
        batteryInfo.setValue(new BatteryInfo(
                percent,
                intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN),
                intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f + "V",
                String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f),
                technology == null ? "" : technology));
        // After the figures: the screens work out a charge state's texts from the last percent.
        chargeState.setValue(new ChargeState(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0, percent));
    }

    public LiveData<ChargeState> getChargeState() {
        return chargeState;
    }

    public LiveData<BatteryInfo> getBatteryInfo() {
        return batteryInfo;
    }

    @Override
    protected void onCleared() {
        // Undoes the registration made in the constructor; without it the application would keep
        // the receiver, and through it this view model, alive.
        getApplication().unregisterReceiver(receiver);
    }
}
