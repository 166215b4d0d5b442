package com.obvefen.core.identity.data;

/**
 * Has fields only. Serialized by field name, it yields {"user": {"phone": s}}, so renaming a field
 * changes the request body.
 */
public class SendCodeRequest
{
  private class User
  {

    private String phone;

    User(final String s)
    {
        phone = s;
    }
  }


  private User user;

  public SendCodeRequest(final String s)
  {
    user = new User(s);
  }
}
