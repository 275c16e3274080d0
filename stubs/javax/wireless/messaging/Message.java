/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no package
 * registry serves: only the members that the MIDlet calls.
 */
package javax.wireless.messaging;

public interface Message
{
    String getAddress();
}
