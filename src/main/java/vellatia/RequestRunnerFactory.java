/*
 * Supplies Glide's RequestManagerRetriever with the factory it calls to create a RequestManager
 * for each lifecycle scope. It adds no customisation and passes the given Glide instance,
 * lifecycle, tree node and context straight to the RequestManager constructor.
 */
package vellatia;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public final class RequestRunnerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @Override
    @NonNull
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        // Builds a new RequestManager on every call from the given arguments.
        return new RequestManager(glide, lifecycle, requestManagerTreeNode, context);
    }
}
