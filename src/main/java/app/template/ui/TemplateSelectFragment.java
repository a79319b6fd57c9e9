/*
 * Shows the templates of one group in a two-column staggered grid and starts the chosen one. The
 * group and a low-performance flag arrive in the arguments Bundle; with the flag set, which is the
 * default, templates marked isPag are left out. A click, accepted only when the host
 * TemplateSelectActivity allows it, starts downloading the template zip and opens the gallery at
 * once, while the loading, error and success results are published to the DownloadStateHolder
 * singleton. New templates are marked clicked once, and scrolling raises a shadow view's elevation
 * in step with the scroll offset.
 */
package app.template.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger;

import app.download.DownBean;
import app.download.FileDownloader;

import app.util3.AnalyticsLogger;
import app.util3.AppConfig;

import app.log.CrashLogger;
import app.log.DownloadListenerAdapter;

import app.template.TemplateBean;
import app.template.TemplateDownloadResult;
import app.template.DownloadStateHolder;
import app.template.adapter.TemplateAdapter;

import app.config2.TemplateRepository;
import app.billing2.SubscriptionStore;

import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivity;
import videoeditor.videomaker.slideshow.fotoplay.pag.TemplateSelectActivity;

public class TemplateSelectFragment extends Fragment {
    public RecyclerView recyclerView;
    public String group = "";
    public TemplateAdapter templateAdapter;
    public View shadowView;
    /**
     * Defaults to true, so missing arguments show only non-PAG templates.
     */
    public boolean isLowPerformance = true;
    /**
     * Holds only the latest download; starting another cancels it.
     */
    public FileDownloader downloader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            group = getArguments().getString("mGroup");
            isLowPerformance = getArguments().getBoolean("isLowPerformance", true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_template_select, container, false);
    }

    /**
     * Values go in the arguments Bundle, so onCreate reads them back even after the system
     * recreates the fragment.
     */
    public static TemplateSelectFragment newInstance(String group, boolean isLowPerformance) {
        TemplateSelectFragment fragment = new TemplateSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mGroup", group);
        bundle.putBoolean("isLowPerformance", isLowPerformance);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shadowView = view.findViewById(R.id.view_shadow);
        recyclerView = view.findViewById(R.id.recycler_view_template);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Shadow elevation follows the total scroll offset, not the scroll delta.
                updateShadowElevation(recyclerView.computeVerticalScrollOffset());
            }
        });
        List<TemplateBean> list = new ArrayList<>();
        List<TemplateBean> totalTemplate = TemplateRepository.getInstance(requireContext()).getTemplatesOf(group);
        // In low-performance mode templates with isPag set are skipped.
        if (isLowPerformance) {
            for (TemplateBean item : totalTemplate) {
                if (!item.isPag) {
                    list.add(item);
                }
            }
        } else {
            list.addAll(totalTemplate);
        }
        templateAdapter = new TemplateAdapter(requireContext(), list);
        templateAdapter.setOnItemClickListener(this::onTemplateClick);
        recyclerView.setAdapter(templateAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a valid entitlement the adapter is switched to non-selectable each time the
        // fragment resumes.
        if (SubscriptionStore.hasValidEntitlement(requireContext())) {
            if (templateAdapter != null) {
                templateAdapter.setSelectable(false);
            }
        }
    }

    private void onTemplateClick(TemplateBean selectedTemplate, int position) {
        // The cast assumes the host is a TemplateSelectActivity; its iscanclick gate drops clicks
        // it does not allow.
        if (!((TemplateSelectActivity) requireActivity()).iscanclick()) {
            return;
        }
        if (selectedTemplate == null) {
            return;
        }
        // The gallery opens without waiting for the download, whose outcome is read from
        // DownloadStateHolder.
        downloadTemplate(selectedTemplate);
        GalleryActivity.startFromTemplateGallery(requireActivity(), selectedTemplate);
        // A new template is marked clicked only on its first click.
        if (selectedTemplate.isNew && !selectedTemplate.selected) {
            selectedTemplate.selected = true;
            TemplateRepository.markClicked(selectedTemplate);
        }
        templateAdapter.notifyItemChanged(position);
        logFirebaseEvent("Template", selectedTemplate.name);
    }

    public final void downloadTemplate(TemplateBean template) {
        if (downloader != null) {
            downloader.cancel();
        }
        DownloadStateHolder stateHolder = DownloadStateHolder.getInstance();
        // Loading is published before the download starts, so observers see it before any success
        // or error for this template.
        stateHolder.setState(TemplateDownloadResult.loading(template.name));
        logMessage("download start: " + template.name);
        FileDownloader fileDownloader = FileDownloader.create(requireContext());
        fileDownloader.setDownloadListener(new DownloadListenerAdapter() {
            @Override
            public void onDownloadError() {
                super.onDownloadError();
                Logger.log("download error");
                stateHolder.setState(TemplateDownloadResult.error(template.name, "download template error!"));
                logMessage("download error: " + template.name);
            }

            @Override
            public void onDownloaded(DownBean downBean) {
                super.onDownloaded(downBean);
                stateHolder.setState(TemplateDownloadResult.success(template.name, downBean.getFileDirectory()));
                logMessage("download success: " + template.name);
            }
        });
        fileDownloader.downloadSample(template.zipPath, true);
        // Kept so the next call can cancel this download.
        downloader = fileDownloader;
    }

    public void logFirebaseEvent(String eventName, String template) {
        Logger.log("Firebase " + eventName + " " + template);
        AnalyticsLogger.logClickEvent("TemplateSelectActivity", eventName, template);
    }

    public void logMessage(String msg) {
        CrashLogger.writeLog("[TemplateSelectFragment] " + msg);
    }

    /**
     * The offset is clamped to a 40dp header height and mapped linearly to 0 to 3dp of elevation;
     * with density 2 the header is 80px, so an offset of 40 gives 2*3*40/80 = 3px and any offset
     * of 80 or more gives 6px.
     */
    public final void updateShadowElevation(int offset) {
        float headerHeight = 40 * AppConfig.density;
        float maxElevation = offset;
        if (maxElevation > headerHeight) {
            maxElevation = headerHeight;
        }
        float ele = (AppConfig.density * 3 * maxElevation) / headerHeight;
        shadowView.setElevation(ele);
    }
}
