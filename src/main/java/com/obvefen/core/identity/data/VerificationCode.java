package com.obvefen.core.identity.data;

/**
 * Has fields only. Serialized by field name, it yields {"verification": {"code": s}}, so renaming
 * a field changes the request body.
 */
public class VerificationCode
{
  public VerificationCode(final String s)
  {
    verification = new Code(s);
  }
    private Code verification;

  private class Code
  {

  	private String code;

    public Code(final String s)
    {
        code = s;
    }


  }

}
