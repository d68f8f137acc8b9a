// Stand-in for AgentWeb's DownloadingService (not available here): a running download; nothing here hands one out.
package com.just.agentweb.download;

public interface DownloadingService {
}
