package e.g0.a.a.a;

/**
 * Receives a named message and may throw any Exception to its caller.
 */
public abstract interface d_2
{
  public abstract void messageArrived(String name, m_2 message)
    throws Exception;
}
