package common.temperature.core;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.core.app.AppContext;

/**
 * The phone's temperature in °C as the cooling screens show it: the battery's, from the last
 * battery broadcast, until a cooling run sets a lower one, which is shown from then on.
 */
public class TempManager {
    public static final TempManager instance = new TempManager();

    private Float temperature;

    public static TempManager getInstance() {
        return instance;
    }

    public float getTemperature() {
        // Once a value is set, it is returned from then on and the battery is no longer read.
        if (temperature != null) return temperature;
        // A null receiver only returns the sticky intent and registers nothing. The temperature is
        // in tenths of a degree, so 312 gives 31.2.
        Intent battery = AppContext.getInstance().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? 0f : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }
}
