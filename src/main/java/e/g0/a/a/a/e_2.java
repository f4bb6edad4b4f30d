package e.g0.a.a.a;

import org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage;

/**
 * a() returns a plain Object, so callers must cast the result.
 */
public abstract interface e_2
{
  public abstract b_2 c();

  public abstract Object a();

  public abstract void b(Object value);

  public abstract MqttWireMessage d();
}
