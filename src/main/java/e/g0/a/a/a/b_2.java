package e.g0.a.a.a;

/**
 * Implementations supply one String through a().
 */
public interface b_2 {

	 public String a();

}
