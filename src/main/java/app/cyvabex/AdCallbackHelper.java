package app.cyvabex;

/** Placeholder until the ads work joins it with UpdateHandler. */
public class AdCallbackHelper {
}
