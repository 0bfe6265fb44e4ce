package app.ads;

/** Placeholder until the ads work fills in feedback, share and more-apps. */
public class DeviceUtils {
}
