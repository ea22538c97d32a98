/*
 * Mutable holder for device build facts that setters fill and getters return unchanged, with no
 * checks. Until set, the strings stay null and sdkInt stays 0.
 */
package device2;

/** What {@link RomDetector} found: SDK level, release, model, ROM name and ROM version. */
public class BuildInfo {
    private int sdkInt;
    private String release;
    private String model;
    private String romName;
    private String romVersion;

    public int getSdkInt() {
        return sdkInt;
    }

    public void setSdkInt(int sdkInt) {
        this.sdkInt = sdkInt;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getRomName() {
        return romName;
    }

    public void setRomName(String romName) {
        this.romName = romName;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }
}
