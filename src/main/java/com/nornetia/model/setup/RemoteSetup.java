package com.nornetia.model.setup;

import com.nornetia.BuildConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The setup that the server gives to the app: feature switches and colours. A switch that the
 * server does not give takes the value of the BuildConfig field of the same name.
 */
public class RemoteSetup {

    private static final RemoteSetup sSetup = new RemoteSetup();

    public Map<String, Boolean> params = new HashMap<>();
    public List<Color> colors = new ArrayList<>();

    public static RemoteSetup getSetup() {
        return sSetup;
    }

    public boolean getBooleanParam(String name) {
        Boolean value = params.get(name);
        if (value != null) {
            return value;
        }
        try {
            return BuildConfig.class.getField(name).getBoolean(null);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /**
     * @return the colour of that name, or null if the setup has none
     */
    public Color getColor(String name) {
        for (Color color : colors) {
            if (name.equals(color.name)) {
                return color;
            }
        }
        return null;
    }

    public boolean isDarkMode() {
        return getBooleanParam("DARK_MODE_ENABLED");
    }
}
