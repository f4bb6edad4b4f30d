package e.g0.a.a.a;

/**
 * Reports the outcome for a token; onFailure also carries the cause.
 */
public abstract interface a_2
{
  public abstract void onSuccess(e_2 token);

  public abstract void onFailure(e_2 token, Throwable exception);
}
