package unnamed;

public final class NameValuePair2 {

  public String name;
  public String value;

  public NameValuePair2(String name, String value) {
    super();
    this.name = name;
    this.value = value;
  }

}
