/*
 * Builds one QoE log record: a name fixed at creation, log and media times set afterwards, and a
 * map of named fields that each setter fills. Setters return the same record, so calls can be
 * chained. The map keeps insertion order, so fields come out in the order they were set; setting a
 * field again replaces its value but keeps its first position.
 */
package com.naver.prismplayer.analytics.qoe;

import com.naver.prismplayer.player.PrismPlayerException;
import java.util.LinkedHashMap;
import java.util.Map;

/** One QoE log record: its name, log and media times, and the fields the setters put. */
public class Event {
    private final String name;
    private long logTime;
    private long mediaTime;
    /**
     * The value type follows the setter: Boolean, Long, Integer, String or PrismPlayerException.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public Event(String name) { this.name = name; }

    public String getName() { return name; }
    public long getLogTime() { return logTime; }
    public void setLogTime(long logTime) { this.logTime = logTime; }
    public long getMediaTime() { return mediaTime; }
    public void setMediaTime(long mediaTime) { this.mediaTime = mediaTime; }
    /**
     * Returns the map itself, not a copy, so changes made through it show in the record.
     */
    public Map<String, Object> getFields() { return fields; }

    private Event put(String key, Object value) { fields.put(key, value); return this; }

    /**
     * The no-argument forms of the API flags store true.
     */
    public Event liveApi() { return liveApi(true); }
    public Event liveApi(boolean value) { return put("liveApi", value); }
    public Event playApi() { return playApi(true); }
    public Event playApi(boolean value) { return put("playApi", value); }
    public Event amsApi() { return amsApi(true); }
    public Event amsApi(boolean value) { return put("amsApi", value); }
    /**
     * Unlike the API flags, the no-argument form stores false.
     */
    public Event bufferingTime() { return bufferingTime(false); }
    public Event bufferingTime(boolean start) { return put("bufferingTime", start); }
    public Event abr(boolean value) { return put("abr", value); }
    /**
     * The ad fields have no form that stores false.
     */
    public Event adClick() { return put("adClick", true); }
    public Event adError() { return put("adError", true); }
    public Event adSkip() { return put("adSkip", true); }
    public Event audioOutputIntegratedLoudness(long value) { return put("audioOutputIntegratedLoudness", value); }
    public Event audioLoudnessDifference(long value) { return put("audioLoudnessDifference", value); }
    public Event audioPumpingDetection(long value) { return put("audioPumpingDetection", value); }
    /**
     * Stores the exception object itself, not its message or code.
     */
    public Event error(PrismPlayerException error) { return put("error", error); }
    public Event errorRecovery(PrismPlayerException error) { return put("errorRecovery", error); }
    public Event fps(int value) { return put("fps", value); }
    public Event screenOrientation(String value) { return put("screenOrientation", value); }
    public Event playMode(String value) { return put("playMode", value); }
    public Event playbackRate(int value) { return put("playbackRate", value); }
    public Event playbackStatus(String value) { return put("playbackStatus", value); }
    public Event screenMode(String value) { return put("screenMode", value); }
    public Event seeking(boolean value) { return put("seeking", value); }
    public Event videoHeight(int value) { return put("videoHeight", value); }
    public Event videoWidth(int value) { return put("videoWidth", value); }
    public Event videoTrackNumber(int value) { return put("videoTrackNumber", value); }
    public Event viewportHeight(int value) { return put("viewportHeight", value); }
    public Event viewportWidth(int value) { return put("viewportWidth", value); }
    public Event volume(int value) { return put("volume", value); }
}
