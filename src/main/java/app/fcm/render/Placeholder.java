/*
 * Empty final class with no fields or methods; NotificationDispatcher creates one before it picks
 * a renderer.
 */
package app.fcm.render;

public final class Placeholder {
}
