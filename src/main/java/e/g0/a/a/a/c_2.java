package e.g0.a.a.a;

/**
 * Adds no members, so any c_2 works wherever e_2 is expected.
 */
public abstract interface c_2 extends e_2
{
}
