package com.daljnzsj.axhj;

/** A configuration entry: configValue holds its JSON, status 1 means it is in force. */
public class ConfigResponse {
    /**
     * There are no setters because Gson fills these fields itself; status stays 0 when the reply
     * omits it.
     */
    private int status;
    private String configValue;

    public int getStatus() { return status; }
    public String getConfigValue() { return configValue; }
}
