/*
 * Draws a red scatter plot of XYValues points chosen by DetailActivity.type: 0 selects
 * ListStatics.eigen and any other value selects ListStatics.nonzeros_A. onCreateView picks the
 * list, then initializePlot builds the series and fixes zoomable, scrollable viewport bounds
 * padded by one unit around the data. The x bounds come from the first and last points, so they
 * cover all the data only when the list is ordered by x, as NumericUtils.sortArray arranges it.
 */
package com.obrirex.eigencalulator;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.PointsGraphSeries;

import java.util.ArrayList;

public class PlotFragment extends Fragment {

    GraphView mScatterPlot;
    ArrayList<XYValues> xyValuesArray;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    public PlotFragment() {
    }


    /**
     * If inflation throws, v remains a bare View with no graph inside.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = new View(getContext());
        try {
            v = inflater.inflate(R.layout.fragment_plot, container, false);

        }catch(Exception e){
            //cant create the view
        }
        mScatterPlot = v.findViewById(R.id.scatterPlot);
        //Check the type
        if(DetailActivity.type == 0){
            xyValuesArray = ListStatics.eigen;
        }else{
            xyValuesArray = ListStatics.nonzeros_A;
        }
        initializePlot();
        return v;

    }
    void initializePlot(){
        XYValues mm = maxMinY();
        PointsGraphSeries<DataPoint> mSeries = new PointsGraphSeries<>();
        for (int i = 0; i < xyValuesArray.size(); i++) {
            // With scrollToEnd set, the series keeps at most 1000 points.
            mSeries.appendData(new DataPoint(xyValuesArray.get(i).getX(), xyValuesArray.get(i).getY()),
                    true, 1000);
        }
        mSeries.setShape(PointsGraphSeries.Shape.POINT);
        mSeries.setColor(Color.RED);
        mSeries.setSize(10);
        mScatterPlot.removeAllSeries();
        mScatterPlot.getViewport().setScalable(true);
        mScatterPlot.getViewport().setScalableY(true);
        mScatterPlot.getViewport().setScrollable(true);
        mScatterPlot.getViewport().setScrollableY(true);
        mScatterPlot.getViewport().setXAxisBoundsManual(true);
        // For x values running from −2 to 3, the viewport spans −3 to 4.
        mScatterPlot.getViewport().setMaxX(xyValuesArray.get(xyValuesArray.size() - 1).getX() + 1);
        mScatterPlot.getViewport().setMinX(xyValuesArray.get(0).getX() - 1);
        mScatterPlot.getViewport().setYAxisBoundsManual(true);
        // maxMinY packs the max into x and the min into y.
        mScatterPlot.getViewport().setMaxY(mm.getX() + 1);
        mScatterPlot.getViewport().setMinY(mm.getY() - 1);
        mScatterPlot.addSeries(mSeries);
    }

    /**
     * A single pass over y; starting at −Double.MAX_VALUE and Double.MAX_VALUE lets the first
     * point set both extremes. The y values 2, −3 and 5 give max 5 and min −3, so the viewport
     * runs from −4 to 6.
     */
    XYValues maxMinY(){
        //function to use scaling
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        for(int i = 0; i<xyValuesArray.size();i++){
            double a = xyValuesArray.get(i).getY();
            if(a < min){
                min = a;
            }
            if(a > max){
                max = a;
            }
        }
        XYValues values = new XYValues(max, min);
        return values;
    }

}
