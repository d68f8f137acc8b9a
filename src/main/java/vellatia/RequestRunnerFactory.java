package vellatia;

final class RequestRunnerFactory implements ManagerRetriever.ManagerFactory {
    @Override
    public ImageRequestManager create(ImageLoader glide, ManagerLifecycle lifecycle, ManagerTreeNode requestManagerTreeNode) {
        // Builds a new AppImageRequests on every call from the given arguments.
        return new AppImageRequests(glide, lifecycle, requestManagerTreeNode);
    }
}
