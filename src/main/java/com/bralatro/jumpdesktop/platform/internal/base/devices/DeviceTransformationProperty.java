package com.bralatro.jumpdesktop.platform.internal.base.devices;

import com.bralatro.jumpdesktop.platform.sdk.devices.IDeviceTransformationProperty;

/**
 * A transformation property of a device as the properties document gives it; the type ("range",
 * "boolean" or "list", as DeviceProperty names them) decides how the value is read.
 */
public class DeviceTransformationProperty implements IDeviceTransformationProperty {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final String type;

    private final String value;

    private final String description;

    public DeviceTransformationProperty(String name, String type, String value, String description) {
        this.name = name;
        this.type = type;
        this.value = value;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getStringValue() {
        return value;
    }

    public boolean getBooleanValue() {
        // Only "true", in any case, gives true; null or any other text gives false.
        return Boolean.parseBoolean(value);
    }

    public int getIntegerValue() {
        // A value like " 42 " reads as 42. Text that is not a number throws NumberFormatException.
        return Integer.parseInt(value.trim());
    }

    public Object getValueAsObject() {
        // The type is compared ignoring case. For "list" or any other type, the raw string is
        // returned.
        if ("boolean".equalsIgnoreCase(type))
            return Boolean.valueOf(getBooleanValue());
        if ("range".equalsIgnoreCase(type))
            return Integer.valueOf(getIntegerValue());
        return value;
    }
}
