/*
 * Sends the two skills-test requests, fetching a question and posting an answer, and turns the
 * JSON replies into callbacks on the listener. fetchSkillQuestion issues a GET with no body, and
 * answerSkillQuestion issues a POST carrying a CoreAnswerRequest. baseURL then picks the path by
 * HTTP method, reading the offer and question IDs back out of that body for POSTs. onComplete
 * parses the reply into a map and checks it through Response. It routes a good reply by request
 * kind to onSkillsFetched or onQuestionAnswered, and sends parse, server and exception failures to
 * onFailure. The listener held in _managerListener is cast to FromSkillsController before any
 * callback.
 */
package com.obvefen.core.reward;

import com.obvefen.api.ObveFenError;
import com.obvefen.core.controller.BaseController;
import com.obvefen.core.controller.ManagerListener;
import com.obvefen.core.controller.Response;
import com.obvefen.core.reward.data.CoreSkillResponse;
import com.obvefen.core.reward.data.skill.CoreAnswerRequest;
import com.obvefen.net.http.HttpResponse;
import com.obvefen.net.request.RequestKind;
import com.obvefen.net.request.UrlBuilder;
import com.obvefen.api.reward.data.skill.SkillChallenge;
import com.obvefen.api.reward.data.skill.SkillQuestion;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SkillsController extends BaseController {

  private static final String TAG = "ObveFen.SkillCtrlr";

  // CORE ################################################################################

  public SkillsController(final ManagerListener listener) {
    super(listener);
  }

  // ACTIONS ################################################################################

  public void fetchSkillQuestion() {
    // No body is sent; the GET branch of baseURL supplies the fixed question path.
    getHttp(SKILLZ_KINDS.FETCH_SKILL, null);
  }

  public void answerSkillQuestion(final String offerID, final String questionID,
      final String answer) {
    final CoreAnswerRequest answerRequest =
        new CoreAnswerRequest(offerID, questionID, answer);
    // The body is also what baseURL casts back to CoreAnswerRequest to fill the offer and question
    // IDs into the URL.
    postHttp(SKILLZ_KINDS.SKILL_ANSWER, answerRequest);
  }

  // URL ################################################################################

  public enum SKILLZ_KINDS implements RequestKind {
    /**
     * The kind passed with each request comes back in onComplete, where it selects how the reply
     * is parsed.
     */
    FETCH_SKILL,
    SKILL_ANSWER
  }

  @Override
  public void baseURL(final UrlBuilder builder) {
    // The path is chosen by HTTP method, not by request kind, so FETCH_SKILL must stay a GET and
    // SKILL_ANSWER a POST.
    switch (builder.getMethod()) {
      case GET:
        builder.withUrl(
            ":host/api/v1/apps/:appid/challenges/skills_test_question");
        break;
      case POST:
        // Any POST body here is assumed to be a CoreAnswerRequest; another type would throw
        // ClassCastException.
        String offerID = (((CoreAnswerRequest) builder.getBody()).getOfferID());
        String questionID = (((CoreAnswerRequest) builder.getBody()).getQuestionID());
        // Example: offer "o1" and question "q7" give
        // ":host/api/v1/apps/:appid/offers/o1/challenges/skills_test_questions/q7", with :host and
        // :appid left in place; a null ID makes String.replace throw NullPointerException.
        builder.withUrl(
            (":host/api/v1/apps/:appid/offers/:offerid/challenges"
                + "/skills_test_questions/:questionid")
                .replace(":offerid", offerID)
                .replace(":questionid", questionID));
        break;
      default:
        break;
    }
  }

  // CALLBACKS ############################################################################

  @SuppressWarnings("unchecked")
  @Override
  public void onComplete(final RequestKind kind, final HttpResponse response,
      final Throwable throwable,
      final int code, final Map<String, List<String>> headers) {

    // With no listener the reply is dropped without any callback; this cast sits outside the try,
    // so a listener of another type throws past the catch.
    final FromSkillsController controller = (_managerListener != null
        && _managerListener.get() != null) ? (FromSkillsController) _managerListener.get() : null;

    if (controller != null) {
      try {

        // Gson returns null for a null or empty body, which is reported as malformed; invalid JSON
        // throws instead and reaches the catch below.
        Map data = _gson.fromJson(response.getBody(), Map.class);
        if (data == null) {
          controller.onFailure(new ObveFenError(String.format(Locale.getDefault(),
              "Malformed Json returned: [%s]", response.getBody())));
          return;
        }

        final Response resp = new Response(data);

        if (resp.isOk()) {
          switch ((SKILLZ_KINDS) kind) {
            case SKILL_ANSWER:
              // make sees a non-null map here, but the challenge it extracts is null when the
              // reply has no "challenge" key, and that null is passed on.
              final CoreSkillResponse answerResp = CoreSkillResponse.make(data);
              if (answerResp != null) {
                controller.onQuestionAnswered(answerResp.getChallenge());
              } else {
                controller.onFailure(new ObveFenError(String
                    .format("Didn't get a Result: %s", response.getBody())));
              }
              break;
            case FETCH_SKILL:
              final CoreSkillResponse skillResponse = CoreSkillResponse.make(data);
              // Unlike the answer case, a missing challenge counts as a failure, because the
              // question is read from it.
              if (skillResponse != null && skillResponse.getChallenge() != null) {
                controller.onSkillsFetched(skillResponse.getChallenge().getQuestion());
              } else {
                controller.onFailure(new ObveFenError(String
                    .format("Didn't get a Result: %s", response.getBody())));
              }
              break;
            default:
              break;
          }
        } else {
          // The code and message come only from resp.errors and fall back to "Unknown code" and
          // "UNKNOWN issue".
          final Errors resultError = new Errors(resp.error, resp.errors);
          final ObveFenError err = new ObveFenError(
              ObveFenError.Type.ServerError,
              resultError.getCode(), resultError.getMessage(), resp.getRawData());
          controller.onFailure(err);
        }

      } catch (final Exception e) {
        // Exceptions thrown by the listener callbacks above are caught here too, so a listener can
        // receive onFailure after a success callback; the original exception is not passed on.
        controller.onFailure(new ObveFenError("Offer Response Failed"));
      }
    }
  }

  @Override
  public void onRequestFailed(final ObveFenError error, final Object request) {
    // Transport failures skip parsing and go straight to onFailure, using the same listener lookup
    // as onComplete.
    final FromSkillsController controller =
        (_managerListener != null && _managerListener.get() != null)
            ? (FromSkillsController) _managerListener.get() : null;
    if (controller != null) {
      controller.onFailure(error);
    }
  }

  // COMMUNICATION ################################################################################

  public interface FromSkillsController extends ManagerListener {

    /**
     * Called with the challenge from an answer reply, which may be null.
     */
    void onQuestionAnswered(final SkillChallenge newChallenge);

    /**
     * The challenge has been checked for null, but the question taken from it has not.
     */
    void onSkillsFetched(final SkillQuestion question);
  }

  /**
   * Only errors feeds the code and message; error is consulted only by getRaw.
   */
  static class Errors {
    private final Map<String, Object> error;
    private final Map<String, Object> errors;

    public Errors(final Map<String, Object> error, final Map<String, Object> errors) {
      this.error = error;
      this.errors = errors;
    }

    public String getCode() {
      // The value is cast to String, so a non-string code throws ClassCastException, which
      // onComplete's catch reports as a generic failure.
      return errors != null && errors.get("code") != null ? (String) errors.get("code")
          : "Unknown code";
    }

    public String getMessage() {
      return errors != null && errors.get("message") != null ? (String) errors.get("message")
          : "UNKNOWN issue";
    }

    public Map<String, Object> getRaw() {
      // Prefers errors and falls back to error when errors is null.
      return errors != null ? errors : error;
    }
  }

}
