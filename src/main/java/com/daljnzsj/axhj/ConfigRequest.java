package com.daljnzsj.axhj;

/** Asks for one configuration entry of this app and channel, such as "version_message_info". */
public class ConfigRequest {
    /**
     * Plain getters and setters, so Gson fills the fields and Kotlin callers reach them as
     * properties.
     */
    private String appSource;
    private String channelName;
    private String configKey;

    public String getAppSource() { return appSource; }
    public void setAppSource(String appSource) { this.appSource = appSource; }
    public String getChannelName() { return channelName; }
    public void setChannelName(String channelName) { this.channelName = channelName; }
    public String getConfigKey() { return configKey; }
    public void setConfigKey(String configKey) { this.configKey = configKey; }
}
