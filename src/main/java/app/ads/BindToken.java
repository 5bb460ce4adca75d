/*
 * Empty type taken as the constructor argument of ServiceBinderConnection.
 */
package app.ads;

public class BindToken {
}
