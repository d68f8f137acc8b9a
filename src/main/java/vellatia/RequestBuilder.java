/*
 * Each static factory builds a fresh RequestBuilder, a Glide TransitionOptions, and applies
 * exactly one transition setting to it: no transition, an animation resource id, a view-property
 * animator, or a custom TransitionFactory. The configured builder is then returned for use when a
 * Glide load is set up.
 */
package vellatia;

import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.transition.TransitionFactory;
import com.bumptech.glide.request.transition.ViewPropertyTransition;

public final class RequestBuilder<TranscodeType> extends TransitionOptions<RequestBuilder<TranscodeType>, TranscodeType> {
    public static <TranscodeType> RequestBuilder<TranscodeType> newBuilder() {
        // dontTransition() makes the loaded resource appear without any animation.
        return  (RequestBuilder<TranscodeType>)(new RequestBuilder<TranscodeType>()).dontTransition();
    }

    public static <TranscodeType> RequestBuilder<TranscodeType> fromResourceId(int resourceId) {
        // The int is taken as an Android animation resource id, which Glide plays when the
        // resource is shown.
        return  (RequestBuilder<TranscodeType>)(new RequestBuilder<TranscodeType>()).transition(resourceId);
    }

    public static <TranscodeType> RequestBuilder<TranscodeType> withOptions(ViewPropertyTransition.Animator requestOptions) {
        return (RequestBuilder<TranscodeType>)(new RequestBuilder<TranscodeType>()).transition(requestOptions);
    }

    public static <TranscodeType> RequestBuilder<TranscodeType> withListener(TransitionFactory<? super TranscodeType> requestListener) {
        return  (RequestBuilder<TranscodeType>)(new RequestBuilder<TranscodeType>()).transition(requestListener);
    }
}
