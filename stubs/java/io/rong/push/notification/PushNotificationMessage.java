// Stand-in for the RongCloud push SDK's PushNotificationMessage: an offline push, which no one sends here.
package io.rong.push.notification;

public class PushNotificationMessage {
}
