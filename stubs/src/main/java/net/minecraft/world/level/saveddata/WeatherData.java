// Stand-in for the host (Minecraft): only the members this project calls.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagCodecs;
import net.minecraft.resources.Identifier;

/** A world's weather: rain and thunder and how long they last. */
public class WeatherData extends SavedData {
    public static final SavedDataType<WeatherData> TYPE = new SavedDataType<>(Identifier.withDefaultNamespace("weather"),
            WeatherData::new, TagCodecs.compound(WeatherData::load, WeatherData::save), null);

    private int clearWeatherTime;
    private boolean raining;
    private int rainTime;
    private boolean thundering;
    private int thunderTime;

    private static WeatherData load(CompoundTag tag) {
        WeatherData data = new WeatherData();
        data.clearWeatherTime = tag.getIntOr("clear_weather_time", 0);
        data.raining = tag.getBooleanOr("raining", false);
        data.rainTime = tag.getIntOr("rain_time", 0);
        data.thundering = tag.getBooleanOr("thundering", false);
        data.thunderTime = tag.getIntOr("thunder_time", 0);
        return data;
    }

    private CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("clear_weather_time", clearWeatherTime);
        tag.putBoolean("raining", raining);
        tag.putInt("rain_time", rainTime);
        tag.putBoolean("thundering", thundering);
        tag.putInt("thunder_time", thunderTime);
        return tag;
    }

    public boolean isRaining() {
        return raining;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
        setDirty();
    }

    public boolean isThundering() {
        return thundering;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
        setDirty();
    }
}
