/*
 * Shows a user's lead history as four swipeable pages, each tied to an action bar tab, and fills
 * them from one shared leads response. The activity subscribes to two shared observables in
 * onCreate and leaves them in onDestroy. When the converted-customer page reports it has loaded, a
 * fetch request goes out through GetAllLeadsDataObserver. The reply arrives through
 * AllLeadsDataReceivedObserver and is stored as an extra on this activity's own intent. That list
 * is then split by lead status into the four pages. A LeadDetailsUpdatedObserver notice repeats
 * the fetch, and clicking a lead on any page opens LeadInfoActivity.
 */
package com.DalriNor.revisionenergy.modules.lead;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.DalriNor.revisionenergy.AppDelegate;
import com.DalriNor.revisionenergy.constants.AppConstant;
import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.models.AffiliateModel;
import com.DalriNor.revisionenergy.models.LeadModel;
import com.DalriNor.revisionenergy.models.NotificationModel;
import com.DalriNor.revisionenergy.observers.AllLeadsDataReceivedObserver;
import com.DalriNor.revisionenergy.observers.GetAllLeadsDataObserver;
import com.DalriNor.revisionenergy.observers.LeadDetailsUpdatedObserver;
import com.DalriNor.revisionenergy.utility.AppUtility;
import com.GetTheReferrals.revisionenergy.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * Acts as the load and click listener for all four page fragments and as a java.util.Observer, so
 * one instance links the pages to the shared observables.
 */
public class LeadHistoryActivity extends FragmentActivity implements UnVerifiedLeadFragment.UnverifiedFragmentLoadListener, ConvertedOpportunityFragment.ConvertedOpportunityFragmentLoadListener, ConvertedCustomerFragment.ConvertedCustomerFragmentLoadListener, ClosedCustomerFragment.ClosedCustomerFragmentLoadListener, Observer{

    /**
     * Kept as fields so the shared tab listener can tell tabs apart by reference (==) when it
     * swaps their icons.
     */
    private ActionBar.Tab unverifiedLeadTab, convertedOpportunityTab, convertedCustomerTab, closedCustomerTab;

    /**
     * Read once in onCreate, before setTabPagerAdapter, because the tab icon choices below depend
     * on it.
     */
    AppConstant.SKIN_COLOR skinColor;

    /*****Activity Methods******/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before setTabPagerAdapter, which looks up R.id.pager in this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_history_layout);
        skinColor = AppDelegate.getAppTheme();
        setTabPagerAdapter();
        addObservers();
        AppUtility.setActionBarProperties(getActionBar(), R.string.leads_history, true);
    }

    @Override
    protected void onDestroy(){
        // Removes this activity from the shared observables before teardown; otherwise they would
        // keep a reference to it and keep calling update on a destroyed activity.
        deleteObservers();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        // The action bar's home arrow closes the screen, and the event is still passed to super.
        if(item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }


    /*****Observer Methods******/

    private void addObservers(){
        // Both registrations are undone in deleteObservers; the two methods must stay paired.
        AllLeadsDataReceivedObserver.getSharedInstance().addObserver(this);
        LeadDetailsUpdatedObserver.getSharedInstance().addObserver(this);
    }

    private void deleteObservers(){
        AllLeadsDataReceivedObserver.getSharedInstance().deleteObserver(this);
        LeadDetailsUpdatedObserver.getSharedInstance().deleteObserver(this);
    }


    /*****Helping Methods******/

    private void setTabPagerAdapter(){

        final ActionBar actionBar = getActionBar();
        ViewPagerAdapter viewPagerAdapterObj = new ViewPagerAdapter(getSupportFragmentManager());

        ViewPager viewPagerObj = (ViewPager) findViewById(R.id.pager);
        // With four pages, a limit of 3 keeps every other page alive around the current one, so
        // all four fragments stay created while setDataOnView pushes data to each of them.
        viewPagerObj.setOffscreenPageLimit(3);
        // Keeps the selected tab in step with swipes; onTabSelected does the reverse, so tab order
        // and page order must match.
        viewPagerObj.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });

        viewPagerObj.setAdapter(viewPagerAdapterObj);

        unverifiedLeadTab = actionBar.newTab()
                .setIcon(R.drawable.unverified_lead_inactive_tab);

        // Both branches currently pick the same inactive icons; only the active icons in
        // onTabSelected differ by skin.
        if(skinColor == AppConstant.SKIN_COLOR.SOLAR_UNIVERSE){
            convertedOpportunityTab = actionBar.newTab()
                    .setIcon(R.drawable.referit_converted_opportunity_inactive_tab_new);
            convertedCustomerTab = actionBar.newTab()
                    .setIcon(R.drawable.referit_converted_customer_inactive_tab_new);
        }else{
            convertedOpportunityTab = actionBar.newTab()
                    .setIcon(R.drawable.referit_converted_opportunity_inactive_tab_new);
            convertedCustomerTab = actionBar.newTab()
                    .setIcon(R.drawable.referit_converted_customer_inactive_tab_new);
        }

        closedCustomerTab = actionBar.newTab()
                .setIcon(R.drawable.closed_referrals_inactive_tab);

        // Tab navigation is switched on before any tab is added below.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // One listener serves all four tabs; the final else branch covers convertedCustomerTab, so
        // a fifth tab would wrongly get the customer icons.
        ActionBar.TabListener tabListener = new ActionBar.TabListener() {

            public void onTabReselected(ActionBar.Tab tab,
                                        FragmentTransaction ft) {
            }

            public void onTabSelected(ActionBar.Tab tab,
                                      FragmentTransaction ft) {
                // show the given tab

                if(tab == unverifiedLeadTab)
                    if(skinColor == AppConstant.SKIN_COLOR.SOLAR_UNIVERSE)
                        tab.setIcon(getResources().getDrawable(R.drawable.unverified_lead_active_tab_new));
                    else
                        tab.setIcon(getResources().getDrawable(R.drawable.red_unverified_lead_active_tab_new));

                else if(tab == convertedOpportunityTab)
                    if(skinColor == AppConstant.SKIN_COLOR.SOLAR_UNIVERSE)
                        tab.setIcon(getResources().getDrawable(R.drawable.blue_verified_active_tab_new));
                    else
                        tab.setIcon(getResources().getDrawable(R.drawable.referit_converted_opportunity_active_tab_new));
                else if(tab == closedCustomerTab)
                    if(skinColor == AppConstant.SKIN_COLOR.SOLAR_UNIVERSE)
                        tab.setIcon(getResources().getDrawable(R.drawable.closed_referrals_active_tab));
                    else
                        tab.setIcon(getResources().getDrawable(R.drawable.closed_referrals_active_tab));
                else
                    if(skinColor == AppConstant.SKIN_COLOR.SOLAR_UNIVERSE)
                        tab.setIcon(getResources().getDrawable(R.drawable.blue_sold_active_tab_new));
                    else
                        tab.setIcon(getResources().getDrawable(R.drawable.referit_converted_customer_active_tab_new));

                // tab.getPosition() is the add order from below (0 unverified, 1 opportunity, 2
                // customer, 3 closed), which must match the adapter's page order.
                ViewPager viewPagerObj = (ViewPager) findViewById(R.id.pager);
                viewPagerObj.setCurrentItem(tab.getPosition());

            }

            // Restores each tab's inactive icon; it mirrors onTabSelected branch for branch.
            public void onTabUnselected(ActionBar.Tab tab,
                                        FragmentTransaction ft) {
                if(tab == unverifiedLeadTab)
                        tab.setIcon(getResources().getDrawable(R.drawable.unverified_lead_inactive_tab));
                else if(tab == convertedOpportunityTab)
                    if(skinColor == AppConstant.SKIN_COLOR.SOLAR_UNIVERSE)
                        tab.setIcon(getResources().getDrawable(R.drawable.referit_converted_opportunity_inactive_tab_new));
                    else
                        tab.setIcon(getResources().getDrawable(R.drawable.referit_converted_opportunity_inactive_tab_new));
                else if(tab == closedCustomerTab)
                    if(skinColor == AppConstant.SKIN_COLOR.SOLAR_UNIVERSE)
                        tab.setIcon(getResources().getDrawable(R.drawable.closed_referrals_inactive_tab));
                    else
                        tab.setIcon(getResources().getDrawable(R.drawable.closed_referrals_inactive_tab));
                else
                    if(skinColor == AppConstant.SKIN_COLOR.SOLAR_UNIVERSE)
                        tab.setIcon(getResources().getDrawable(R.drawable.referit_converted_customer_inactive_tab_new));
                    else
                        tab.setIcon(getResources().getDrawable(R.drawable.referit_converted_customer_inactive_tab_new));
            }
        };

        unverifiedLeadTab.setTabListener(tabListener);
        convertedOpportunityTab.setTabListener(tabListener);
        convertedCustomerTab.setTabListener(tabListener);
        closedCustomerTab.setTabListener(tabListener);

        // The add order sets the tab positions used by getPosition and setSelectedNavigationItem,
        // and matches the indices in the fragment getters.
        actionBar.addTab(unverifiedLeadTab);
        actionBar.addTab(convertedOpportunityTab);
        actionBar.addTab(convertedCustomerTab);
        actionBar.addTab(closedCustomerTab);
    }

    private void getAllLeadsHistory(){
        LeadModel leadModel = new LeadModel();
        // Needs a stored affiliate model with a valid session; the request carries only this user
        // id and session token.
        leadModel.userId = SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId;
        leadModel.sessionToken = SharedPreferenceManager.getSharedInstance().getAffiliateModel().sessionToken;
        raiseNotificationToGetLeadsHistory(leadModel);
    }

    /*****UnverifiedLeadFragment***/

    public void onUnvFragmentLoad() {
        // Hands the affiliate model passed in by HomeActivity to the page; this does not fetch
        // leads.
        getUnverifedLeadsFragment().setRewardsData(getAffiliateModelFromIntent());
    }


    /****ConvertedCustomerFragment***/

    public void onConvertedCustomerFragmentLoad() {
        getConvertedCustomerFragment().setRewardsData(getAffiliateModelFromIntent());
        // This is the only page-load callback that starts the leads fetch, so the first fill of
        // all four pages waits until this page loads.
        getAllLeadsHistory();
    }


    /****ConvertedOpportunityFragment***/

    public void onConvertedOpportunityFragmentLoad() {
        getConvertedOpportunityFragment().setRewardsData(getAffiliateModelFromIntent());
    }


    /****ClosedCustomerFragment***/

    public void onClosedCustomerFragmentLoad() {
        getClosedCustomerFragment().setRewardsData(getAffiliateModelFromIntent());
    }


    /****Filter leadStatus***/

    private ArrayList<LeadModel> filterLeads(ArrayList<LeadModel> leads, final AppConstant.LeadStatus status){
        // The cast relies on Commons Collections returning an ArrayList from select; order is
        // kept, so leads with statuses [UNVERIFIED, CLOSED, UNVERIFIED] filtered by UNVERIFIED
        // give the first and third.
        ArrayList<LeadModel> filteredLeads = (ArrayList<LeadModel>) CollectionUtils.select(leads, new Predicate() {
            public boolean evaluate(Object o) {
                LeadModel leadModel = (LeadModel)o;
                return leadModel.status == status;
            }
        });

        return filteredLeads;
    }


    /****Notification Methods***/

    private void raiseNotificationToGetLeadsHistory(LeadModel leadModel){
        // The request is sent out only; the reply comes back later through update from
        // AllLeadsDataReceivedObserver.
        NotificationModel notificationModel = AppUtility.getNotificationModel(this, leadModel, null);
        GetAllLeadsDataObserver.getSharedInstance().raiseNotification(notificationModel);
    }

    /**
     * Dispatches on which shared observable fired; for LeadDetailsUpdatedObserver the payload is
     * ignored and the whole history is fetched again.
     */
    public void update(Observable observable, Object data){
        if(observable instanceof AllLeadsDataReceivedObserver)
            onLeadsDataReceived(data);
        else if(observable instanceof LeadDetailsUpdatedObserver)
            getLeadsData();
    }

    private void getLeadsData(){
        getAllLeadsHistory();
    }

    /**
     * Saving must happen before setDataOnView, because setDataOnView reads the list back from the
     * intent, not from its argument.
     */
    private void onLeadsDataReceived(Object data){
        ArrayList<LeadModel> leadsArray = (ArrayList<LeadModel>) AppUtility.getResponseDataFromNotification(data);
        saveLeadsDataInIntent(leadsArray);
        setDataOnView(leadsArray);
    }

    private void saveLeadsDataInIntent(ArrayList<LeadModel> leadsArray){
        Intent intent = getIntent();
        // Overwrites any earlier list on this activity's own intent under the AffiliateModel
        // simple name key; getLeadsDataFromIntent reads the same key.
        intent.putParcelableArrayListExtra(AffiliateModel.class.getSimpleName(), leadsArray);
    }

    private ArrayList<LeadModel> getLeadsDataFromIntent(){
        Intent intent = getIntent();
        return intent.getParcelableArrayListExtra(AffiliateModel.class.getSimpleName());
    }

    private AffiliateModel getAffiliateModelFromIntent(){
        Intent intent =  getIntent();
        // The affiliate model is expected under the HomeActivity simple name key from whoever
        // started this activity.
        return intent.getParcelableExtra(HomeActivity.class.getSimpleName());
    }

    private void setDataOnView(ArrayList<LeadModel> leadsArray){

           // Each page gets only its own status; a lead whose status matches none of the four
           // values shows on no page.
           getUnverifedLeadsFragment().setDataOnView(filterLeads(getLeadsDataFromIntent(), AppConstant.LeadStatus.UNVERIFIED_LEAD));
           getConvertedOpportunityFragment().setDataOnView(filterLeads(getLeadsDataFromIntent(), AppConstant.LeadStatus.CONVERTED_OPPORTUNITY));
           getConvertedCustomerFragment().setDataOnView(filterLeads(getLeadsDataFromIntent(), AppConstant.LeadStatus.CONVERTED_CUSTOMER));
           getClosedCustomerFragment().setDataOnView(filterLeads(getLeadsDataFromIntent(), AppConstant.LeadStatus.CLOSED_OPPORTUNITY));
    }


    /****Get Fragment Methods***/

    private UnVerifiedLeadFragment getUnverifedLeadsFragment(){
        // Indices 0 to 3 here must match the adapter's page order and the tab order set above.
        return (UnVerifiedLeadFragment) getFragmentByIndex(0);
    }

    private ConvertedOpportunityFragment getConvertedOpportunityFragment(){
        return (ConvertedOpportunityFragment) getFragmentByIndex(1);
    }

    private ConvertedCustomerFragment getConvertedCustomerFragment(){
        return (ConvertedCustomerFragment) getFragmentByIndex(2);
    }

    private ClosedCustomerFragment getClosedCustomerFragment(){
        return (ClosedCustomerFragment) getFragmentByIndex(3);
    }

    private Fragment getFragmentByIndex(int index){
        ViewPager viewPagerObj = (ViewPager) findViewById(R.id.pager);
        ViewPagerAdapter adapter = (ViewPagerAdapter) viewPagerObj.getAdapter();
        // Returns whatever the adapter's getItem gives for the index, or null before an adapter is
        // set.
        return adapter == null ? null : adapter.getItem(index);
    }

    @Override
    public void onLeadClicked(LeadModel leadModel) {
        openLeadInfoActivity(leadModel);
    }

    private void openLeadInfoActivity(LeadModel leadModel){
        // Every page's click callback ends here; the lead is sent under the LeadModel simple name
        // key.
        Intent intent = new Intent(this, LeadInfoActivity.class);
        intent.putExtra(LeadModel.class.getSimpleName(), leadModel);
        startActivity(intent);
    }

    @Override
    public void onConvertedCustomerClicked(LeadModel leadModel) {
        openLeadInfoActivity(leadModel);
    }

    @Override
    public void onConvertedOpportunityClicked(LeadModel leadModel) {
        openLeadInfoActivity(leadModel);
    }

    @Override
    public void onClosedCustomerClicked(LeadModel leadModel) {
        openLeadInfoActivity(leadModel);
    }
}
