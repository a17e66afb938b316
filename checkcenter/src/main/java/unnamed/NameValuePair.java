/*
 * Mutable holder pairing a name with a value as public fields.
 */
package unnamed;

public final class NameValuePair {

  public String name;
  public String value;

  public NameValuePair(String name, String value) {
    super();
    this.name = name;
    this.value = value;
  }

}
