package e.g0.a.a.a;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Receives a named message and may throw any Exception to its caller.
 */
public abstract interface d_2
{
  public abstract void messageArrived(String name, MqttMessage message)
    throws Exception;
}
