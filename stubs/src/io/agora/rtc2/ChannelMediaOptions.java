package io.agora.rtc2;

/**
 * Stand-in for the Agora RTC engine's channel options: profile 1 is a call, role 1 a broadcaster.
 */
public class ChannelMediaOptions {
    public Integer channelProfile;
    public Integer clientRoleType;
}
