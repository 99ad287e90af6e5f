/*
 * Keeps a process-wide registry that maps string keys to class names and uses it to create views,
 * fragments, dialogs and managers by reflection and to launch activities by class name. Top-level
 * entries are either single classes or groups whose className is empty. A group's children are
 * found by a second key, so the same child key, such as "video", can mean different classes under
 * different parents. Every registry lookup goes through the private getComponent(String), which
 * first calls initComponents, so callers need no setup step. Other helpers build Intents with
 * fixed class names, and most reflective failures are caught, printed and turned into a null
 * result or a no-op.
 */
package com.lorvotra.core.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.log.DeBugLog;

import com.lorvotra.core.bean.ContentBean;
import com.lorvotra.core.bean.GoldPlanBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.component.ComponentBase;
import com.lorvotra.core.component.ComponentViewEmpty;
import com.lorvotra.core.config.ConfigComponent;
import com.lorvotra.core.context.XXApplication;
import com.lorvotra.core.listener.OnObjectInfoDialogListener;
import com.lorvotra.core.listener.XXOnPayListener;
import com.lorvotra.core.manager.UserManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Every member is static, so the class is used without instances; its state lives in indexBase and
 * the two static maps below.
 */
public class XingXiuController {
    public static final String COMPONENT_BANNER                   = "component_banner";                   
    public static final String COMPONENT_VERTICAL_AD              = "component_vertical_ad";              
    public static final String COMPONENT_COLUMN                   = "component_column";                   
    public static final String COMPONENT_HOT_ANCHOR               = "component_hot_anchor";               
    public static final String COMPONENT_HOT_STATUS               = "component_hot_status";               
    /**
     * Hot-status item keys are top-level entries, each naming the item class for one content type;
     * getSmallComponentByType and getSmallComponentByItemViewType resolve to them.
     */
    public static final String COMPONENT_HOTSTATUS_LIVE           = "component_hotstatus_live";           
    public static final String COMPONENT_HOTSTATUS_LIVE_RECORD    = "component_hotstatus_live_record";    
    public static final String COMPONENT_HOTSTATUS_AUDIO          = "component_hotstatus_audio";          
    public static final String COMPONENT_HOTSTATUS_VIDEO          = "component_hotstatus_video";          
    public static final String COMPONENT_HOTSTATUS_USER           = "component_hotstatus_user";           
    public static final String COMPONENT_RECOMMENDATION           = "component_recommendation";           
    public static final String COMPONENT_LIVE                     = "component_live";                     
    public static final String COMPONENT_LATTICE_USER             = "component_lattice_user";             
    public static final String COMPONENT_TOPIC                    = "component_topic";                    
    public static final String COMPONENT_EMPTY                    = "component_empty";                    
    public static final String COMPONENT_LIVING                   = "component_living";                   
    public static final String COMPONENT_CHOICE                   = "component_choice";                   
    public static final String COMPONENT_AUDIO_SIGE               = "component_audio_sige";               
    /**
     * Choice-feed item keys, also top-level, chosen by getSmallComponentByType when the parent is
     * COMPONENT_CHOICE.
     */
    public static final String COMPONENT_CHOICE_RECOMMENDATION_LIVE_RECORD = "component_choice_recommendation_live_record";   
    public static final String COMPONENT_CHOICE_RECOMMENDATION_LIVE        = "component_choice_recommendation_live";   
    public static final String COMPONENT_CHOICE_RECOMMENDATION_AUDIO       = "component_choice_recommendation_audio";   
    public static final String COMPONENT_CHOICE_RECOMMENDATION_VIDEO       = "component_choice_recommendation_video";   
    public static final String COMPONENT_SDK_NORMAL               = "component_sdk_normal";               
    public static final String COMPONENT_LIVE_PREVIEWITEM         = "component_live_previewitem";         
    /**
     * Group key whose only child, registered under COMPONENT_MANAGER_ALIPAY, is read by
     * startAliPay.
     */
    public static final String COMPONENT_MANAGER                  = "component_manager";                  
    public static final String COMPONENT_MANAGER_ALIPAY           = "component_manager_pay_manager";           
    public static final String COMPONENT_STATUS_INFO              = "component_status_info";              
    /**
     * Child keys such as "audio" and "video" repeat across the status, list and draft groups and
     * the small-component types; they are unique only within one parent, so they must be looked up
     * through that parent's children map.
     */
    public static final String COMPONENT_STATUS_AUDIO_INFO        = "audio";                              
    public static final String COMPONENT_STATUS_VIDEO_INFO        = "video";                              
    public static final String COMPONENT_LIST_STATUS              = "component_list_status";              
    /**
     * Used both as a registry group key and, in isListComponent, as the name a ConfigComponent
     * must carry to count as the list component.
     */
    public static final String COMPONENT_LIST                     = "list";                               
    public static final String COMPONENT_LIST_ITEM_VIDEO          = "video";                              
    public static final String COMPONENT_LIST_ITEM_AUDIO          = "audio";                              
    public static final String COMPONENT_LIST_ITEM_LIVE           = "live";                               
    public static final String COMPONENT_LIST_ITEM_LIVE_RECORD    = "live_record";                        
    public static final String COMPONENT_USER_MANAGER             = "component_user_manager";             
    public static final String COMPONENT_USER_MANAGER_OBJECT_INFO_DIALOG = "component_user_manager_object_oinfo_dialog";            
    /**
     * Group key for fragments created by getFragmentByComponentName; its children are
     * FRAGMENT_MESSAGE and FRAGMENT_ME.
     */
    public static final String COMPONENT_FRAGMENT                 = "component_fragment";                 
    public static final String FRAGMENT_MESSAGE                   = "page_message";                       
    public static final String FRAGMENT_ME                        = "page_me";                            
    /**
     * Value that ConfigComponent.getType() must equal for isComponent to return true.
     */
    public static final String TYPE_COMPONENT                     = "component";                          
    public static final String COMPONENT_DRAFT                    = "component_draft";                    
    public static final String COMPONENT_DRAFT_VIDEO              = "video";                              
    public static final String COMPONENT_DRAFT_AUDIO              = "audio";                              
    public static final String COMPONENT_PUBLISH                  = "component_publish";                  
    /**
     * Child keys of the publish group, passed as the name argument of gotoPublish.
     */
    public static final String ACTIVITY_AUDIO_PUBLISH             = "action_audio_publish";               
    public static final String ACTIVITY_VIDEO_PUBLISH             = "action_video_publish";               
    public static final String ACTIVITY_LIVE_PUBLISH              = "action_live_publish";                
    /**
     * Group key for launchable activities; gotoMain, goToAnchor, goToLiveWatch,
     * goToWithInLiveWatch, gotoM2oLogin and gotoDraft read its children, as can the generic
     * gotoItemComonentClass.
     */
    public static final String COMPONENT_ACTIVITY       		  = "component_activity";                 
    public static final String ACTIVITY_MAIN            		  = "activity_main";                      
    public static final String ACTIVITY_DRAFT           		  = "activity_draft";                     
    public static final String ACTIVITY_RECOMMEND_FOLLOW          = "activity_recommend_follow";          
    public static final String ACTIVITY_FIND_FIREND     		  = "activity_find_firend";               
    public static final String ACTIVITY_SEARCH          		  = "activity_search";                    
    public static final String ACTIVITY_USER_BALANCE    		  = "activity_user_balance";              
    public static final String ACTIVITY_LIVE_WATCH      		  = "activity_live_watch";                
    public static final String ACTIVITY_LIVE_RECORD_WATCH         = "activity_live_record_watch";         
    public static final String ACTIVITY_LIVE_RECORD_WATCH2        = "activity_live_record_watch_type2";         
    public static final String ACTIVITY_M2O_LOGIN                 = "ACTIVITY_M2O_LOGIN";                 
    public static final String ACTIVITY_ANCHOR                    = "activity_anchor";                    
    public static final String ACTIVITY_EXCHANGE                  = "activity_exchange";                  
    public static final String ACTIVITY_AUTHORITY                 = "activity_authority";                 
    public static final String ACTIVITY_AUTHORITY_SUCCESS         = "activity_authority_success";         
    public static final String ACTIVITY_LIVE_PERMISSION           = "activity_live_permission";           
    public static final String ACTIVITY_LIVE_BOOKING              = "activity_live_booking";              
    public static final String ACTIVITY_INFO_EDIT                 = "activity_info_edit";                 
    public static final String ACTIVITY_CLOSE_LIST                = "activity_close_list";                 
    public static final String ACTIVITY_USER_EDIT                 = "activity_user_edit";                 
    public static final String ACTIVITY_LIVE_VIDEO                = "activity_live_video";                 
    /**
     * Group whose children are classes with a static no-argument init(), each called by init().
     */
    public static final String COMPONENT_CONTEXT                  = "component_context";                  
    public static final String COMPONENT_CONTEXT_AUDIO            = "component_context_audio";            
    public static final String COMPONENT_CONTEXT_LIVE             = "component_context_live";             
    public static final String COMPONENT_CONTEXT_VIDEO            = "component_context_video";            
    /**
     * Top-level entry whose class initApplication reaches through a static getInstance() followed
     * by init(Context) on the returned object.
     */
    public static final String COMPONENT_APPLICATION              = "component_application";              
    
    /**
     * Type strings carried by content items; getSmallComponentByType,
     * getSmallComponentItemViewType and isListStatusConponent compare against them.
     */
    public static final String SMALL_COMPONENT_TYPE_CONTENTBEAN   = "content";
    public static final String SMALL_COMPONENT_TYPE_LIVE          = "live";
    public static final String SMALL_COMPONENT_TYPE_LIVE_RECORD   = "live_record";
    public static final String SMALL_COMPONENT_TYPE_AUDIO         = "audio";
    public static final String SMALL_COMPONENT_TYPE_IMAGE         = "image";
    public static final String SMALL_COMPONENT_TYPE_USER          = "user";
    public static final String SMALL_COMPONENT_TYPE_VIDEO         = "video";

    /**
     * Item view types returned by getSmallComponentItemViewType and consumed by
     * getSmallComponentByItemViewType; video is 0, so it is also the value given to unknown types.
     */
    public static final int ITEM_TYPE_AUDIO = 1;
    public static final int ITEM_TYPE_LIVE = 2;
    public static final int ITEM_TYPE_LIVE_RECORD = 3;
    public static final int ITEM_TYPE_VIDEO = 0;
    /**
     * Each new Component takes the current value and increments it, so indexes are unique and
     * follow construction order: the banner entry, built first, gets 0x10001, the vertical ad
     * entry 0x10002 and the column entry 0x10003.
     */
    private static int indexBase = 0x10001;//下标起始基数

    /**
     * Cache from class name to its public (Context) constructor, filled by getComponentBase so
     * each class is resolved by reflection once; names that map to the same class share one entry.
     */
    private static HashMap<String, Constructor> constructors;
    /**
     * Top-level registry keyed by entry name; null until initComponents first runs.
     */
    private static HashMap<String, Component> components;

    /**
     * Synchronized and guarded by the null check, so the registry is built once even if several
     * threads make the first lookup together; later calls return at once.
     */
    private static synchronized void initComponents() {
        if (components == null) {
            // Both maps are created before any entry is added; the capacities are only initial
            // sizes and do not limit how many entries fit.
            components = new HashMap<String, Component>(200);
            constructors = new HashMap<String, Constructor>(150);
            
            // Each leaf entry is built and then stored under its own name, so the map key and
            // Component.name match.
            Component component_banner = new Component(COMPONENT_BANNER, "com.lorvotra.core.component.ComponentBanner");
            components.put(component_banner.name, component_banner);
            
            Component component_vertical_ad = new Component(COMPONENT_VERTICAL_AD, "com.lorvotra.core.component.XXComponentVerticalAD");
            components.put(component_vertical_ad.name, component_vertical_ad);
            
            Component component_column = new Component(COMPONENT_COLUMN, "com.lorvotra.core.component.ComponentColumn");
            components.put(component_column.name, component_column);
            
            Component component_hot_anchor = new Component(COMPONENT_HOT_ANCHOR, "com.lorvotra.core.component.ComponentHotAnchor");
            components.put(component_hot_anchor.name, component_hot_anchor);
            
            Component component_hot_status = new Component(COMPONENT_HOT_STATUS, "com.lorvotra.core.component.ComponentHotStatus");
            components.put(component_hot_status.name, component_hot_status);

            Component component_recommendation = new Component(COMPONENT_RECOMMENDATION, "com.lorvotra.core.component.XXCoreComponentRecommendation");
            components.put(component_recommendation.name, component_recommendation);
            
            Component component_live = new Component(COMPONENT_LIVE, "com.lorvotra.core.component.ComponentLive");
            components.put(component_live.name, component_live);
            
            Component component_lattice_user = new Component(COMPONENT_LATTICE_USER, "com.lorvotra.core.component.ComponentLatticeUser");
            components.put(component_lattice_user.name, component_lattice_user);

            Component component_topic = new Component(COMPONENT_TOPIC, "com.lorvotra.core.component.ComponentTopic");
            components.put(component_topic.name, component_topic);

            Component component_empty = new Component(COMPONENT_EMPTY, "com.lorvotra.core.component.ComponentViewEmpty");
            components.put(component_empty.name, component_empty);

            Component component_live_group = new Component(COMPONENT_LIVING, "com.sytetec.livelib.component.ComponentLiving");
            components.put(component_live_group.name, component_live_group);
            
            Component component_choice = new Component(COMPONENT_CHOICE, "com.lorvotra.core.component.ComponentChoice");
            components.put(component_choice.name, component_choice);
            
            
            Component component_audio_sign = new Component(COMPONENT_AUDIO_SIGE, "com.lorvotra.audio.component.ComponentStatusAudioSign");
            components.put(component_audio_sign.name, component_audio_sign);
            
            
            Component component_choice_recommendation_live_record = new Component(XingXiuController.COMPONENT_CHOICE_RECOMMENDATION_LIVE_RECORD, "com.sytetec.livelib.component.ComponentLiveRecordItem");
            components.put(component_choice_recommendation_live_record.name, component_choice_recommendation_live_record);
            
            Component component_choice_recommendation_live = new Component(XingXiuController.COMPONENT_CHOICE_RECOMMENDATION_LIVE, "com.sytetec.livelib.component.ComponentLiveItem");
            components.put(component_choice_recommendation_live.name, component_choice_recommendation_live);
            
            Component component_choice_recommendation_audio = new Component(XingXiuController.COMPONENT_CHOICE_RECOMMENDATION_AUDIO, "com.lorvotra.audio.component.ComponentAudioItem");
            components.put(component_choice_recommendation_audio.name, component_choice_recommendation_audio);
            
            Component component_choice_recommendation_video = new Component(XingXiuController.COMPONENT_CHOICE_RECOMMENDATION_VIDEO, "com.sytetec.videosdk.component.ComponentVideoItem");
            components.put(component_choice_recommendation_video.name, component_choice_recommendation_video);
            
            Component component_sdk_normal = new Component(COMPONENT_SDK_NORMAL, "com.sytetec.livelib.component.XXLiveComponentNormalItem");
            components.put(component_sdk_normal.name, component_sdk_normal);
            
            Component component_live_previewitem = new Component(COMPONENT_LIVE_PREVIEWITEM, "com.sytetec.livelib.component.ComponentStatusLivePreviewItem");
            components.put(component_live_previewitem.name, component_live_previewitem);
            
            Component component_hotstatus_live_record = new Component(COMPONENT_HOTSTATUS_LIVE_RECORD, "com.sytetec.livelib.component.ComponentLiveRecordHotStatusItem");
            components.put(component_hotstatus_live_record.name, component_hotstatus_live_record);
            
            Component component_hotstatus_live =  new Component(COMPONENT_HOTSTATUS_LIVE, "com.sytetec.livelib.component.ComponentLiveHotStatusItem");
            components.put(component_hotstatus_live.name, component_hotstatus_live);
            
            Component component_hotstatus_audio = new Component(COMPONENT_HOTSTATUS_AUDIO, "com.lorvotra.audio.component.ComponentAudioHotStatusItem");
            components.put(component_hotstatus_audio.name, component_hotstatus_audio);
            
            Component component_hotstatus_video = new Component(COMPONENT_HOTSTATUS_VIDEO, "com.sytetec.videosdk.component.ComponentVideoHotStatusItem");
            components.put(component_hotstatus_video.name, component_hotstatus_video);
            
            Component component_hotstatus_user = new Component(COMPONENT_HOTSTATUS_USER, "com.lorvotra.core.component.ComponentLatticeUserItem");
            components.put(component_hotstatus_user.name, component_hotstatus_user);
            
            // status 组件集--------------------
            
            Component component_status_info = new Component(COMPONENT_STATUS_INFO, "");
            
            // Children of a group are not put in the top-level map, so getComponent(String) cannot
            // find them directly; they are reached only through the parent.
            Component component_status_video_info = new Component(COMPONENT_STATUS_VIDEO_INFO, "com.sytetec.videosdk.component.ComponentStatusVideoInfo");
            Component component_status_audio_info = new Component(COMPONENT_STATUS_AUDIO_INFO, "com.lorvotra.audio.component.ComponentStatusAudioInfo");
            
            // addComponent stores by child name, so a second child with the same key would replace
            // the first.
            component_status_info.addComponent(component_status_video_info);
            component_status_info.addComponent(component_status_audio_info);
            
            // The group is stored under its own key after its children are attached.
            components.put(component_status_info.name, component_status_info);
            
            
            // list 组件集----------------------
            Component component_list = new Component(COMPONENT_LIST,"");
         
            // The list group holds the list container plus four item classes keyed by the content
            // type strings, so an item type found in list data selects its class here.
            Component component_list_status = new Component(COMPONENT_LIST_STATUS, "com.lorvotra.core.component.ComponentListStatus");
            
            Component component_list_item_audio = new Component(COMPONENT_LIST_ITEM_AUDIO, "com.lorvotra.audio.component.ComponentStatusAudioItem");
            Component component_list_item_video = new Component(COMPONENT_LIST_ITEM_VIDEO, "com.sytetec.videosdk.component.ComponentStatusVideoItem");
            Component component_list_item_live = new Component(COMPONENT_LIST_ITEM_LIVE, "com.sytetec.livelib.component.ComponentStatusLiveItem");
            Component component_list_item_live_record = new Component(COMPONENT_LIST_ITEM_LIVE_RECORD, "com.sytetec.livelib.component.ComponentStatusLiveRecordItem");
            
            component_list.addComponent(component_list_status);
            component_list.addComponent(component_list_item_audio);
            component_list.addComponent(component_list_item_video);
            component_list.addComponent(component_list_item_live);
            component_list.addComponent(component_list_item_live_record);
            
            components.put(component_list.name, component_list);
            
            
            //User_Manager-----------------------
            Component component_user_manager = new Component(COMPONENT_USER_MANAGER, "");
            
            // The only child of the user-manager group; showObjectInfoDialog reads it by this key
            // and drives the class purely through reflection.
            Component component_user_manager_object_oinfo_dialog = new Component(COMPONENT_USER_MANAGER_OBJECT_INFO_DIALOG, "cn.zenbefen.user.ui.dialog.XXObjectInformationDialog");
            component_user_manager.addComponent(component_user_manager_object_oinfo_dialog);
            
            components.put(component_user_manager.name, component_user_manager);
            
            //fragment-------------------
            Component component_fragment = new Component(COMPONENT_FRAGMENT, "");
            
            // Fragment children are created by getFragmentByComponentName through
            // Fragment.instantiate, not through the Context constructor used for views.
            Component fragment_message = new Component(FRAGMENT_MESSAGE, "com.sytetec.music.ui.fragment.FragmentConversation");
            Component fragment_me = new Component(FRAGMENT_ME, "com.sytetec.music.ui.fragment.FragmentMeNew");
          
            component_fragment.addComponent(fragment_message);
            component_fragment.addComponent(fragment_me);
            
            components.put(component_fragment.name, component_fragment);
            
            // draft ----------------------
            Component component_draft = new Component(COMPONENT_DRAFT, "");
            
            // Draft items are keyed by media type, so the same "audio" and "video" keys here
            // resolve to draft item classes rather than list or status classes.
            Component component_draft_audio = new Component(COMPONENT_DRAFT_AUDIO, "com.lorvotra.audio.component.ComponentStatusAudioDraft");
            Component component_draft_video = new Component(COMPONENT_DRAFT_VIDEO, "com.sytetec.videosdk.component.ComponentStatusVideoDraft");
            
            component_draft.addComponent(component_draft_audio);
            component_draft.addComponent(component_draft_video);
            
            components.put(component_draft.name, component_draft);
            
            
         // publish ----------------------
            
            Component component_publish = new Component(COMPONENT_PUBLISH, "");
            
            // Publish children are launched by gotoPublish using their ACTIVITY_*_PUBLISH key.
            Component activity_audio_publish = new Component(ACTIVITY_AUDIO_PUBLISH, "com.lorvotra.audio.ui.AudioRecord");
            Component activity_video_publish = new Component(ACTIVITY_VIDEO_PUBLISH, "com.sytetec.videosdk.ui.activity.OpenQupaiActivity");
            Component activity_live_publish = new Component(ACTIVITY_LIVE_PUBLISH, "com.sytetec.livelib.ui.activity.XXLiveActivity");
            
            component_publish.addComponent(activity_audio_publish);
            component_publish.addComponent(activity_video_publish);
            component_publish.addComponent(activity_live_publish);
           
            components.put(component_publish.name, component_publish);
          
            
         // Activities ----------------------
            
            Component component_activity = new Component(COMPONENT_ACTIVITY, "");
            
            // Children of the activity group; the navigation helpers read their class names and
            // launch them through Intents.
            Component activity_main = new Component(ACTIVITY_MAIN, "cn.zenbefen.xingxiu.main.ui.activity.MainActivity3");
            Component activity_draft = new Component(ACTIVITY_DRAFT, "com.sytetec.music.ui.Draft");
            Component activity_recommend_follow = new Component(ACTIVITY_RECOMMEND_FOLLOW, "cn.zenbefen.user.ui.activity.RecommendFollowActivity");
            Component activity_find_firend = new Component(ACTIVITY_FIND_FIREND, "cn.zenbefen.user.ui.activity.FindFriendActivity");
            Component activity_search = new Component(ACTIVITY_SEARCH, "com.sytetec.music.ui.Search");
            Component activity_user_balance = new Component(ACTIVITY_USER_BALANCE, "com.lorvotra.core.ui.activity.XXUserBalanceActivity");
            // Same class as the live-publish entry under a different key; goToLiveWatch sets its
            // own Intent action when it launches this one.
            Component activity_live_watch = new Component(ACTIVITY_LIVE_WATCH, "com.sytetec.livelib.ui.activity.XXLiveActivity");
            Component activity_live_record_watch = new Component(ACTIVITY_LIVE_RECORD_WATCH, "com.sytetec.livelib.ui.activity.XXLiveRecordPlayActivity");
            Component activity_live_record_watch2 = new Component(ACTIVITY_LIVE_RECORD_WATCH2,"com.sytetec.livelib.ui.activity.XXLiveRecordPlayType2Activity");
            Component activity_m2o_login = new Component(ACTIVITY_M2O_LOGIN,"com.zenbefen.xingxiulivesdk.ui.activity.XXSDKLoginActivity");
            Component activity_anchor = new Component(ACTIVITY_ANCHOR,"cn.zenbefen.xingxiu.main.ui.activity.XXAnchorType2Activity");
            Component activity_exchange = new Component(ACTIVITY_EXCHANGE,"com.lorvotra.core.ui.activity.XXNoRechargeActivity");
            Component activity_authority = new Component(ACTIVITY_AUTHORITY, "cn.zenbefen.user.ui.activity.XXUserAuthorityActivity");
            Component activity_authority_success = new Component(ACTIVITY_AUTHORITY_SUCCESS, "cn.zenbefen.user.ui.activity.XXUserAuthoritySuccessActivity");
            Component activity_live_permission = new Component(ACTIVITY_LIVE_PERMISSION, "cn.zenbefen.user.ui.activity.XXUserLivePermissionActivity");
            Component activity_live_booking = new Component(ACTIVITY_LIVE_BOOKING, "cn.zenbefen.user.ui.activity.XXUserLiveBookingActivity");
            Component activity_info_edit = new Component(ACTIVITY_INFO_EDIT, "cn.zenbefen.user.ui.activity.XXUserInfoEditActivity");
            Component activity_close_list = new Component(ACTIVITY_CLOSE_LIST, "com.lorvotra.core.ui.activity.XXIntimateListActivity");
            Component activity_user_edit = new Component(ACTIVITY_USER_EDIT, "cn.zenbefen.user.ui.activity.XXUserEditActivity");
            Component activity_live_video = new Component(ACTIVITY_LIVE_VIDEO, "cn.zenbefen.user.ui.activity.XXLiveVideoActivity");
            
            // Insertion order here has no effect on lookups, since the children map is a HashMap;
            // only the construction order above fixes each index.
            component_activity.addComponent(activity_main);
            component_activity.addComponent(activity_draft);
            component_activity.addComponent(activity_recommend_follow);
            component_activity.addComponent(activity_find_firend);
            component_activity.addComponent(activity_search);
            component_activity.addComponent(activity_user_balance);
            component_activity.addComponent(activity_live_watch);
            component_activity.addComponent(activity_live_record_watch);
            component_activity.addComponent(activity_live_record_watch2);
            component_activity.addComponent(activity_m2o_login);
            component_activity.addComponent(activity_anchor);
            component_activity.addComponent(activity_exchange);
            component_activity.addComponent(activity_authority);
            component_activity.addComponent(activity_authority_success);
            component_activity.addComponent(activity_live_permission);
            component_activity.addComponent(activity_live_booking);
            component_activity.addComponent(activity_info_edit);
            component_activity.addComponent(activity_close_list);
            component_activity.addComponent(activity_user_edit);
            component_activity.addComponent(activity_live_video);
            components.put(component_activity.name, component_activity);
            
            //context--------------------
            Component component_context = new Component(COMPONENT_CONTEXT, "");
            
            // init() calls a static no-argument init() on each of these context classes.
            Component component_context_audio = new Component(COMPONENT_CONTEXT_AUDIO, "com.lorvotra.audio.context.AudioContext");
            Component component_context_video = new Component(COMPONENT_CONTEXT_VIDEO, "com.sytetec.videosdk.context.VideoContext");
            
            component_context.addComponent(component_context_audio);
            component_context.addComponent(component_context_video);
            
            components.put(component_context.name, component_context);
            
          
            //application -----------------
            Component component_application = new Component(COMPONENT_APPLICATION, "com.lorvotra.core.context.XXApplication");
            // initApplication reads this entry's className and calls into the class reflectively.
            components.put(component_application.name, component_application);
            
            //manager -----------------
            Component component_manager = new Component(COMPONENT_MANAGER, "");
            
            // startAliPay reaches this class through a static getInstance(), not a Context
            // constructor.
            Component component_manager_alipay = new Component(COMPONENT_MANAGER_ALIPAY, "com.zenbefen.alipay.manager.XXAliPayManager");
            component_manager.addComponent(component_manager_alipay);
            components.put(component_manager.name, component_manager);
        }
    }
    
    
    /**
     * Searches the whole tree, top-level entries and their children, for the entry with this index
     * and instantiates it; returns null when no entry has that index or instantiation fails. With
     * the order above, index 0x10001 yields a new banner component.
     */
    public static ComponentBase getComponentByIndex(Activity context,int index){
    	
    	initComponents();
    	
    	return getComponentByIndex(context, components, index);
    }

    /**
     * Depth-first over the given map: a matching entry is returned at once, otherwise its children
     * are searched before the next sibling. HashMap iteration order is unspecified, but each index
     * belongs to one entry, so the order cannot change the result.
     */
    private static ComponentBase getComponentByIndex(Activity context,HashMap<String, Component> components,int index){
    	for(Entry<String, Component>mComponent :components.entrySet()){
			if(index == mComponent.getValue().index){
				return getComponentBase(context,mComponent.getValue());
			}
			// Every Component gets a fresh children map, so leaf entries pass this check and the
			// recursive call just finds an empty map and returns null.
			if(mComponent.getValue().components==null){
				continue;
			}
    		ComponentBase targetComponent = getComponentByIndex(context,mComponent.getValue().components,index);
    		if(targetComponent!=null){
    			return targetComponent;
    		}
    	}
    	return null;
    }
    
    
    
    
    /**
     * <pre>
     * 通过父组件获取子组件ComponentBase对象
     * @param parent_component 父组件名称
     * @param item_component 子组件名称
     * @return ComponentBase Object
     */
    public static ComponentBase getComponent(Activity context, String parent_component, String item_component) {
        ComponentBase componentBase = null;
        // Only the top-level parent is searched; the child is then taken from that parent's own
        // map, which is how keys such as "video" resolve to different classes under different
        // parents. Returns null for an unknown parent, unknown child or failed instantiation.
        Component component = getComponent(parent_component);
        if (component != null && component.components.containsKey(item_component)) {
            componentBase = getComponentBase(context, component.components.get(item_component));
        }
        return componentBase;
    }

    /**
     * Returns the number of children of a top-level entry: 0 for a leaf such as the banner, 2 for
     * the fragment group, and -1 when no top-level entry has that name.
     */
    public static int getComponentItemCount(String item_component) {
        Component component = getComponent(item_component);

        if (component != null) {
            return component.getSize();
        } else {
            return -1;
        }
    }
    /**
     * Returns the registry index of a child inside a top-level group, or -1 when the group is
     * unknown, the child name is null or empty, or the group has no such child.
     */
    public static int getComponentItemIndex(String item_component, String component_item_name) {
        Component component = getComponent(item_component);
        int index = -1;
        if (component != null && !TextUtils.isEmpty(component_item_name) && component.components.containsKey(component_item_name)) {
            index = component.components.get(component_item_name).index;
        } else {
            index = -1;
        }
        return index;
    }

    /**
     * <pre>
     * 通过组件名获取已注册的Fragment，被载入的类需要有public的构造函数
     */
    public static Fragment getFragmentByComponentName(Activity context, String component_name, Bundle args) {
        // The fragment group is registered by initComponents and is dereferenced here without a
        // null check.
        Component component_fragment = getComponent(COMPONENT_FRAGMENT);
        HashMap<String, Component> components = component_fragment.components;
        String key = null;
        if (components != null && components.containsKey(component_name)) {
            key = component_name;
        }
        // An unregistered name leaves key as null; get(null) finds no entry, so getFragment
        // receives null and returns null.
        Component component = components.get(key);
        return getFragment(context, component, args);
    }

    /**
     * <pre>
     * 通过组件名获取ComponentBase对象
     * @param component_name 组件名称
     * @return ComponentBase Object
     */
    public static ComponentBase getComponent(Activity context, String component_name) {
        // Searches only top-level names, so child keys such as "video" or "page_me" give null
        // here; the three-argument overload reaches those.
        Component component = getComponent(component_name);
        return getComponentBase(context, component);
    }

    /**
     * 通过itemtype得到一个小组件.
     * 
     * @param context 当前Activity
     * @param parentComponent 被使用到的父组件。
     * @param item_type 当前item的类型。说明：该类型一定要真是可用（其父组件拥有属性为itemtype的组件属性）
     * @return
     */

    public static ComponentBase getSmallComponentByType(Activity context, String parentComponent, String item_type) {
        // Stays empty when nothing matches; no registry entry uses an empty name, so the final
        // lookup then returns null.
        String component_item_name = "";
        // Only the hot-status and choice feeds are mapped; for each, the content type picks a
        // top-level item entry. Example: parent COMPONENT_CHOICE with type "audio" resolves to
        // COMPONENT_CHOICE_RECOMMENDATION_AUDIO.
        if (TextUtils.equals(parentComponent, COMPONENT_HOT_STATUS)) {
            if (TextUtils.equals(item_type, SMALL_COMPONENT_TYPE_LIVE)) {// 热门動態--直播item
                component_item_name = XingXiuController.COMPONENT_HOTSTATUS_LIVE;
            } else if (TextUtils.equals(item_type, SMALL_COMPONENT_TYPE_LIVE_RECORD)) {// 熱門動態--錄播item
                component_item_name = XingXiuController.COMPONENT_HOTSTATUS_LIVE_RECORD;
            } else if (TextUtils.equals(item_type, SMALL_COMPONENT_TYPE_AUDIO)) {// 熱門動態--音頻item
                component_item_name = XingXiuController.COMPONENT_HOTSTATUS_AUDIO;
            } else if (TextUtils.equals(item_type, SMALL_COMPONENT_TYPE_VIDEO)) {// 熱門動態--視頻item
                component_item_name = XingXiuController.COMPONENT_HOTSTATUS_VIDEO;
            } else if (TextUtils.equals(item_type, SMALL_COMPONENT_TYPE_USER)) {// 熱門動態--關注item
                component_item_name = XingXiuController.COMPONENT_HOTSTATUS_USER;
            }
        } else if (TextUtils.equals(parentComponent, COMPONENT_CHOICE)) {
            if (TextUtils.equals(item_type, SMALL_COMPONENT_TYPE_LIVE)) {// 精選--直播item
                component_item_name = XingXiuController.COMPONENT_CHOICE_RECOMMENDATION_LIVE;
            } else if (TextUtils.equals(item_type, SMALL_COMPONENT_TYPE_LIVE_RECORD)) {// 精選--錄播item
                component_item_name = XingXiuController.COMPONENT_CHOICE_RECOMMENDATION_LIVE_RECORD;
            } else if (TextUtils.equals(item_type, SMALL_COMPONENT_TYPE_AUDIO)) {// 精選--音頻item
                component_item_name = XingXiuController.COMPONENT_CHOICE_RECOMMENDATION_AUDIO;
            } else if (TextUtils.equals(item_type, SMALL_COMPONENT_TYPE_VIDEO)) {// 精選--視頻item
                component_item_name = XingXiuController.COMPONENT_CHOICE_RECOMMENDATION_VIDEO;
            } else if (TextUtils.equals(item_type, SMALL_COMPONENT_TYPE_USER)) {// 精選--關注item
                // The choice feed reuses the hot-status user item, so both feeds render user
                // entries with the same class.
                component_item_name = XingXiuController.COMPONENT_HOTSTATUS_USER;
            }
        }

        return getComponent(context, component_item_name);
    }

    /**
     * Maps a content type to an ITEM_TYPE value: "audio" gives 1, "live" 2, "live_record" 3;
     * "video", null and any other string give 0, so unknown types are treated as video.
     */
    public static int getSmallComponentItemViewType(String type) {
        int itemViewType = 0;
        if (TextUtils.equals(type, SMALL_COMPONENT_TYPE_VIDEO)) {// 视频
            itemViewType = ITEM_TYPE_VIDEO;
        } else if (TextUtils.equals(type, SMALL_COMPONENT_TYPE_AUDIO)) {// 音频
            itemViewType = ITEM_TYPE_AUDIO;
        } else if (TextUtils.equals(type, SMALL_COMPONENT_TYPE_LIVE)) {// 直播
            itemViewType = ITEM_TYPE_LIVE;
        } else if (TextUtils.equals(type, SMALL_COMPONENT_TYPE_LIVE_RECORD)) {// 录播
            itemViewType = ITEM_TYPE_LIVE_RECORD;
        }
        return itemViewType;
    }

    /**
     * Reverse of getSmallComponentItemViewType, resolving the four known values to the hot-status
     * item classes whatever feed the item came from; for example 3 yields a new
     * COMPONENT_HOTSTATUS_LIVE_RECORD component. Any other value leaves the name empty and returns
     * null.
     */
    public static ComponentBase getSmallComponentByItemViewType(Activity context, int itemViewType) {
        String component_item_name = "";
        switch (itemViewType) {
        case ITEM_TYPE_VIDEO:
            component_item_name = COMPONENT_HOTSTATUS_VIDEO;
            break;
        case ITEM_TYPE_AUDIO:
            component_item_name = COMPONENT_HOTSTATUS_AUDIO;
            break;
        case ITEM_TYPE_LIVE:
            component_item_name = COMPONENT_HOTSTATUS_LIVE;
            break;
        case ITEM_TYPE_LIVE_RECORD:
            component_item_name = COMPONENT_HOTSTATUS_LIVE_RECORD;
            break;
        default:
            break;
        }
        return getComponent(context, component_item_name);
    }

    /**
     * Index of a top-level entry, or -1 if none; children are not searched.
     */
    public static int getComponentIndex(String component_name) {
        Component component = getComponent(component_name);
        return component == null ? -1 : component.index;
    }

    /**
     * 获取空控件
     * 
     * @param context
     * @return
     */
    public static View getComponentEmpty(Activity context) {
        // Builds a fresh placeholder view on each call rather than reusing one.
        ComponentViewEmpty mComponentViewEmpty = new ComponentViewEmpty(context);
        mComponentViewEmpty.setText("这是一个null的占位图");
        // The platform's default app icon serves as the placeholder image.
        mComponentViewEmpty.setImage(BitmapFactory.decodeResource(context.getResources(), android.R.mipmap.sym_def_app_icon));
        return mComponentViewEmpty.getView();
    }

    /**
     * Creates a new instance of the entry's class through its public constructor taking a Context,
     * passing the given Activity. Returns null for a null entry and for each caught reflection
     * failure, such as a missing class, no matching constructor or an exception thrown by the
     * constructor, which is printed and logged.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" }) @Nullable
    private static ComponentBase getComponentBase(Activity context, Component component) {
        ComponentBase componentBase = null;
        if (component != null) {
            Constructor con = null;
            try {
                Class<?> clazz = null;
                // Looks in the cache first; both maps are created by initComponents, which every
                // calling path runs before reaching here.
                if (constructors.containsKey(component.className)) {
                    con = constructors.get(component.className);
                }

                // On a miss the class is loaded and its Context constructor resolved and cached,
                // so later calls for the same class, even under another registry name, skip the
                // lookup.
                if (constructors.containsKey(component.className) == false || con == null) {
                    clazz = Class.forName(component.className);

                    Class[] paramTypes = { Context.class };

                    con = clazz.getConstructor(paramTypes);
                    constructors.put(component.className, con);
                }
                Object[] params = { context };
                // Each call returns a new instance; only the constructor is cached, not the
                // object.
                componentBase = (ComponentBase) con.newInstance(params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                LogException(e);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                LogException(e);
            } catch (InstantiationException e) {
                e.printStackTrace();
                LogException(e);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                LogException(e);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                LogException(e);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                LogException(e);
            }
        }
        return componentBase;
    }

    /**
     * Writes the exception text with a class prefix to the debug log, alongside the printed stack
     * trace.
     */
    private static void LogException(Exception e) {
        DeBugLog.e("XingXiuController:" + e.toString());
    }

    /**
     * <pre>
     * 此功能解决项目开发中,开发者对于已存在的Fragement进行引用，
    *  必须保证项目中提供了public 的构造器，否则实例化不成功
     * @param args 参数如果传null 那么调用Fragment.instantiate(context, component.className);(即默认）
     */
    @Nullable
    private static Fragment getFragment(Activity context, Component component, Bundle args) {
        // Returns null for a null entry or when instantiation throws; the exception is only
        // printed.
        Fragment fragment = null;
        try {
            if (component != null) {
                // A null Bundle uses the two-argument instantiate, otherwise the Bundle becomes
                // the fragment's arguments; Fragment.instantiate needs a public no-argument
                // constructor on the class.
                fragment = args == null ? Fragment.instantiate(context, component.className) : Fragment.instantiate(context, component.className, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;

    }

    /**
     * 是组件
     * 
     * @param component
     * @return
     */
    public static boolean isComponent(ConfigComponent component) {
        // Compares the config entry's type with TYPE_COMPONENT; since that constant is non-null, a
        // null type gives false.
        return TextUtils.equals(component.getType(), TYPE_COMPONENT);
    }

    /**
     * 是组件的组件列表
     * 
     * @param component
     * @return
     */
    public static boolean isListComponent(ConfigComponent component) {
        // True only when the entry is a component and its name is exactly COMPONENT_LIST.
        if (isComponent(component)) {
            if (TextUtils.equals(component.getName(), COMPONENT_LIST)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是组件列表的组件（音频或视频）
     * 
     * @param contentBean
     * @return
     */
    public static boolean isListStatusConponent(ContentBean contentBean) {
        // True for content of type "audio" or "video"; false for null content and for live,
        // live_record, image, user or any other type.
        if (contentBean != null && (TextUtils.equals(contentBean.getType(), SMALL_COMPONENT_TYPE_AUDIO) || TextUtils.equals(contentBean.getType(), SMALL_COMPONENT_TYPE_VIDEO))) {
            return true;
        }
        return false;
    }

    /**
     * 去录制页面
     */
    public static void gotoPublish(Context context, String name) {
        // name must be one of the ACTIVITY_*_PUBLISH child keys; an unknown name does nothing.
        Component component = getComponent(COMPONENT_PUBLISH);
        HashMap<String, Component> components = component.components;
        if (components != null && components.containsKey(name)) {
            goToClass(context, components.get(name).className);
        }
    }
    
    /**
     * The Activity and Context overloads have identical bodies; an Activity argument binds to this
     * one because it is the more specific type.
     */
    public static void gotoItemComonentClass(Activity context, String parent_component, String item_name) {
        gotoItemComonentClass(context, parent_component, item_name, null);
    }

    public static void gotoItemComonentClass(Activity context, String parent_component, String item_name, Bundle bundle) {
        Component component = getComponent(parent_component);
        if (component != null) {
            HashMap<String, Component> components = component.components;
            // Launches only when the child exists; goToClass also skips an empty class name.
            if (components != null && components != null && components.containsKey(item_name)) {
                goToClass(context, components.get(item_name).className, bundle);
            }
        }
    }

    public static void gotoItemComonentClass(Context context, String parent_component, String item_name) {
        gotoItemComonentClass(context, parent_component, item_name, null);
    }

    public static void gotoItemComonentClass(Context context, String parent_component, String item_name, Bundle bundle) {
        Component component = getComponent(parent_component);
        if (component != null) {
            HashMap<String, Component> components = component.components;
            if (components != null && components != null && components.containsKey(item_name)) {
                goToClass(context, components.get(item_name).className, bundle);
            }
        }
    }

    /**
     * Users who are not logged in are sent to the login screen and the requested entry is not
     * opened. Only top-level names resolve here.
     */
    public static void goToComponent(Context context, String name) {
        // 判断是否登录
        if (!UserManager.get().isLogin()) {
            goToLogin(context);
            return;
        }
        Component component = getComponent(name);
        if (component != null) {
            Intent intent = new Intent();
            intent.setClassName(context, component.className);
            // NO_USER_ACTION keeps the current activity's onUserLeaveHint from firing for this
            // launch, and NEW_TASK lets the launch start from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    public static void goToClass(Context context, String className) {
         goToClass(context, className, null);
    }
    /**
     * Shared launcher for registry-driven navigation: a null or empty class name is ignored, and
     * extras are copied only when a Bundle is given.
     */
    public static void goToClass(Context context, String className, Bundle bundle) {
        if (!TextUtils.isEmpty(className)) {
            Intent intent = new Intent();
            intent.setClassName(context, className);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到绑定界面
     * 
     * @param context
     */
    public static void goBindActivity(Context context) {
    	// Arguments forwarded to the bind screen; the keys and values are passed through
    	// unchanged.
    	Bundle bundle = new Bundle();
    	bundle.putInt("opration_type", 4);
    	bundle.putBoolean("is_show_special_tips", true);
        String sign = AppConfigConstants.getSign();
        try {
            // The helper class is resolved at run time and built through its first public
            // constructor with no arguments; if the class or method is absent, the exception is
            // printed and nothing opens.
            Class<?> c =  Class.forName("com.zenbefen.android.factory.util.Go2Util");
            Object go2Util = c.getConstructors()[0].newInstance();
            Method bindMethod = c.getMethod("goBindActivity", Context.class, String.class, Bundle.class);
            // Invoked as goBindActivity(Context, String, Bundle) on the new instance, with the
            // sign from AppConfigConstants as the String.
            bindMethod.invoke(go2Util, context, sign, bundle);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    // 获取手机号码
    public static String getMobile() throws IllegalAccessException {
        // Reads the public static SETTING_USER_MOBILE field by reflection; returns null when the
        // class or field is missing or the field holds null, otherwise the value as a string.
        // IllegalAccessException is not caught and reaches the caller.
        Field filed = null;
        Class<?> variableClass = null;
        try {
            variableClass = Class.forName("com.zenbefen.android.factory.variable.Variable");
            filed = variableClass.getField("SETTING_USER_MOBILE");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // For a static field Field.get ignores its argument, so passing the Class object works;
        // the field is read twice.
        return filed == null || filed.get(variableClass) == null ? null : String.valueOf(filed.get(variableClass));
    }

    public static void showObjectInfoDialog(Context context, UserBean userBean, OnObjectInfoDialogListener onObjectInfoDialogListener) {
    		// Defaults to no room: empty room id, not in a living room, not host.
    		showObjectInfoDialog(context, userBean, "", false, false, onObjectInfoDialogListener);
    }
    
    public static void showObjectInfoDialog(Context context, UserBean userBean, String roomId, boolean isLivingRoom, boolean isHost, OnObjectInfoDialogListener onObjectInfoDialogListener) {
        // Each missing link, whether the group, the child or the class name, makes the call return
        // quietly without showing anything.
        Component component = getComponent(XingXiuController.COMPONENT_USER_MANAGER);
        if (component == null || component.components == null) {
            return;
        }
        if (!component.components.containsKey(XingXiuController.COMPONENT_USER_MANAGER_OBJECT_INFO_DIALOG)) {
            return;
        }
        Component objectInfoDialogComponent = component.components.get(XingXiuController.COMPONENT_USER_MANAGER_OBJECT_INFO_DIALOG);
        if (objectInfoDialogComponent == null) {
            return;
        }
        String className = objectInfoDialogComponent.className;
        if (TextUtils.isEmpty(className)) {
            return;
        }

        try {
            Class<?> c = Class.forName(className);
            // Built through its first public constructor with the Context as sole argument; every
            // setter runs before show(), so the dialog appears with its final room, host, user and
            // listener state. A failure at any step is printed and show() is not reached.
            Object dialog = c.getConstructors()[0].newInstance(context);
            Method setLivingRoomMethod = c.getMethod("setLivingRoom", boolean.class);
            setLivingRoomMethod.invoke(dialog, isLivingRoom);
            Method setIsHostMethod = c.getMethod("setIsHost", boolean.class);
            setIsHostMethod.invoke(dialog, isHost);
            Method setRoomIdMethod = c.getMethod("setRoomId", String.class);
            setRoomIdMethod.invoke(dialog, roomId);
            Method setDataMethod = c.getMethod("setData", UserBean.class);
            setDataMethod.invoke(dialog, userBean);
            Method setListenerMethod = c.getMethod("setOnObjectInfoDialogListener", OnObjectInfoDialogListener.class);
            setListenerMethod.invoke(dialog, onObjectInfoDialogListener);
            Method showMethod = c.getMethod("show");
            showMethod.invoke(dialog);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } 
    }
   
    /**
     * 获取支付宝支付管理器并设置支付监听
     * 
     * @param context
     */
    public static Object startAliPay(Context context, GoldPlanBean goldPlanBean, XXOnPayListener payListener) {
        // Returns the pay manager instance with payListener attached, or null. Only a missing
        // manager group calls payListener.onFail(); a missing child or class name, or a reflection
        // failure, returns null without calling the listener.
        Component component = getComponent(XingXiuController.COMPONENT_MANAGER);
        if (component == null) {
            payListener.onFail();
            return null;
        }
        if (component.components == null) {
            return null;
        }
        if (!component.components.containsKey(XingXiuController.COMPONENT_MANAGER_ALIPAY)) {
            return null;
        }
        Component aliPayManagerComponent = component.components.get(XingXiuController.COMPONENT_MANAGER_ALIPAY);
        if (aliPayManagerComponent == null) {
            return null;
        }
        String className = aliPayManagerComponent.className;
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        try {
            Class<?> c = Class.forName(className);
            Method getInstanceMethod = c.getMethod("getInstance");
            // getInstance is static, so it is invoked with a null receiver and no arguments.
            Object object = getInstanceMethod.invoke(null, (Object[]) null);
            Method setListenerMethod = c.getMethod("setXXOnPayListener", XXOnPayListener.class);
            setListenerMethod.invoke(object, payListener);
            return object;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void goToLogin(Context context) {
        Intent intent = new Intent();
        // The login screen is addressed by a fixed class name, not through the registry, so it
        // opens even if no registry entry exists.
        intent.setClassName(context, "com.sytetec.music.ui.Login");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转用户信息页
     * 
     * @param context
     * @param user
     */
    public static void goToUserInforamiton(Context context, UserBean user) {
        // Passes the UserBean under the extra key "user"; the target class is fixed rather than
        // looked up.
        Intent intent = new Intent();
        intent.putExtra("user", user);
        intent.setClassName(context, "cn.zenbefen.user.ui.activity.XXUserInfomationActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转预约界面
     * 
     * @param context
     * @param bundle
     */
    public static void goToLivingBespeak(Context context, Bundle bundle) {
        // Copies the caller's Bundle into the Intent as extras.
        Intent intent = new Intent();
        intent.setClassName(context, "com.sytetec.livelib.ui.activity.XXLivingBespeakActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * Same extras layout as goToUserInforamiton, key "user", but opens a different fixed activity
     * class.
     */
    public static void goToMyAnchor(Context context, UserBean user) {
        Intent intent = new Intent();
        intent.putExtra("user", user);
        intent.setClassName(context, "cn.zenbefen.user.ui.activity.XXMyAnchorActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * The url travels as the "url" string extra to a fixed activity class.
     */
    public static void goToBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.lorvotra.core.ui.activity.XXWebViewActivity");
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    public static void gotoMain(Context context) {
    	try {
			Intent intent = new Intent();
			// The target class is loaded from the registry's main-activity child; the Intent is
			// bound to the application context while the launch uses the given context. A
			// ClassNotFoundException is printed and nothing starts.
			intent.setClass(
					XXApplication.getApp(),
			        Class.forName(getComponent(XingXiuController.COMPONENT_ACTIVITY).components.get(XingXiuController.ACTIVITY_MAIN).className));
					 
			// Both branches set only FLAG_ACTIVITY_NEW_TASK, replacing any earlier flags, so the
			// result does not depend on the SDK level.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
    }
    /**
     * Passes the user under "user" and adds no flags, unlike most helpers here, so the caller's
     * context must be able to start an activity without FLAG_ACTIVITY_NEW_TASK, as an Activity
     * can.
     */
    public static void goToAnchor(Context context, UserBean user) {
    	Component component = XingXiuController.getComponent(XingXiuController.COMPONENT_ACTIVITY);
    	if (component != null) {
    		HashMap<String, Component> activitys = component.components;
    		if (activitys != null && activitys.containsKey(XingXiuController.ACTIVITY_ANCHOR)) {
    		    Component activityComponent = activitys.get(XingXiuController.ACTIVITY_ANCHOR);
    		    if (activityComponent != null && !TextUtils.isEmpty(activityComponent.className)) {
    		        Intent intent = new Intent();
    		        intent.setClassName(context, activityComponent.className);
    		        intent.putExtra("user", user);
    		        context.startActivity(intent);
    		    }
    		}
    	}
    }
    
    public static void goToLiveWatch(Context context, ContentBean contentBean){
    	// The content type chooses both the registry key and the Intent action: "live" gives the
    	// live-watch activity with the live play action, "live_record" the type-2 record player
    	// with an action equal to its class name. Any other type logs, shows a toast and returns.
    	String type = contentBean.getType();
    	String intentName = "";
    	String component_activity_name = "";
    	if(TextUtils.equals(type, SMALL_COMPONENT_TYPE_LIVE)){//直播
    		component_activity_name = ACTIVITY_LIVE_WATCH;
    		intentName = "com.lorvotra.core.action.live.play";
    	}else if(TextUtils.equals(type, SMALL_COMPONENT_TYPE_LIVE_RECORD)){//录播
    		component_activity_name = ACTIVITY_LIVE_RECORD_WATCH2;
    		intentName = "com.sytetec.livelib.ui.activity.XXLiveRecordPlayType2Activity";
    	}else {
    		DeBugLog.e("goToLiveWatch type error!\ttype:"+type+"\nclass:"+XingXiuController.class.getSimpleName());
    		CustomToast.makeText("播放源错误,请联系工作人员!", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	Component component_activity = getComponent(COMPONENT_ACTIVITY);
    	// A missing activity group or child key is reported with a log line and a toast rather
    	// than a crash.
    	if(component_activity == null ||!component_activity.components.containsKey(component_activity_name)){
    		DeBugLog.e("goToLiveWatch component = null or !component.components.containsKey(ACTIVITY_LIVE_PUBLISH)\nclass:"+XingXiuController.class.getSimpleName());
    		CustomToast.makeText("播放组件丢失!", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	String className = component_activity.components.get(component_activity_name).className;
    	if(TextUtils.isEmpty(className)){
    		DeBugLog.e("TextUtils.isEmpty(className) = true\nclass:"+XingXiuController.class.getSimpleName());
    		CustomToast.makeText("播放组件丢失!", Toast.LENGTH_SHORT).show();
    	}else{
    		Intent intent = new Intent();
        	intent.setClassName(context, className);
        	intent.setAction(intentName);
        	// The whole ContentBean is handed over as the "live_content" extra; setFlags leaves
        	// NEW_TASK as the only flag.
        	intent.putExtra("live_content", contentBean);
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	context.startActivity(intent);
    	}
    }
    /**
     * 页面内跳转
     * @param context
     * @param type//直播type 或者 录播type
     * @param zhubo_number//主播的number
     */
    public static void goToWithInLiveWatch(Context context, String type, String zhubo_number){
    	// Same resolution and error handling as goToLiveWatch, but the type is passed in directly
    	// and only the anchor number travels, as the "live_zhubo_number" extra.
    	String intentName = "";
    	String component_activity_name = "";
    	if(TextUtils.equals(type, SMALL_COMPONENT_TYPE_LIVE)){//直播
    		component_activity_name = ACTIVITY_LIVE_WATCH;
    		intentName = "com.lorvotra.core.action.live.play";
    	}else if(TextUtils.equals(type, SMALL_COMPONENT_TYPE_LIVE_RECORD)){//录播
    		component_activity_name = ACTIVITY_LIVE_RECORD_WATCH2;
    		intentName = "com.sytetec.livelib.ui.activity.XXLiveRecordPlayType2Activity";
    	}else {
    		DeBugLog.e("goToLiveWatch type error!\ttype:"+type+"\nclass:"+XingXiuController.class.getSimpleName());
    		CustomToast.makeText("播放源错误,请联系工作人员!", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	Component component_activity = getComponent(COMPONENT_ACTIVITY);
    	if(component_activity == null ||!component_activity.components.containsKey(component_activity_name)){
    		DeBugLog.e("goToLiveWatch component = null or !component.components.containsKey(ACTIVITY_LIVE_PUBLISH)\nclass:"+XingXiuController.class.getSimpleName());
    		CustomToast.makeText("播放组件丢失!", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	String className = component_activity.components.get(component_activity_name).className;
    	if(TextUtils.isEmpty(className)){
    		DeBugLog.e("TextUtils.isEmpty(className) = true\nclass:"+XingXiuController.class.getSimpleName());
    		CustomToast.makeText("播放组件丢失!", Toast.LENGTH_SHORT).show();
    	}else{
    		Intent intent = new Intent();
        	intent.setClassName(context, className);
        	intent.setAction(intentName);
        	intent.putExtra("live_zhubo_number", zhubo_number);
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	context.startActivity(intent);
    	}
    }
    public static void gotoM2oLogin(Context context){
    	// Opens the registry's ACTIVITY_M2O_LOGIN child if present; each missing piece makes it
    	// return silently.
    	Component component = getComponent(COMPONENT_ACTIVITY);
    	if(component==null||component.components==null||!component.components.containsKey(ACTIVITY_M2O_LOGIN)){
    		return;
    	}
    	Component itemComponent = component.components.get(ACTIVITY_M2O_LOGIN);
    	if(itemComponent!=null){
    		goToClass(context, itemComponent.className);
    	}
    }

    
    public static void goToStatus(Context context, ContentBean bean) {
        Intent intent = new Intent();
        // Fixed target class; the ContentBean is passed as the "content" extra.
        intent.setClassName(context, "com.sytetec.music.ui.Status_New_All");
        intent.putExtra("content", bean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    public static void goToContentList(Context context,Map<String,String> datas){
    	Intent intent = new Intent();
    	intent.setClassName(context, "com.sytetec.music.ui.ContentList");
    	// Each map entry becomes a String extra with the same key, so an empty map starts the
    	// activity with no extras.
    	Set<Entry<String, String>> set = datas.entrySet();
		Iterator<Entry<String, String>> it = set.iterator();
		while (it.hasNext()) {
			Entry<String, String> entry = it.next();
			intent.putExtra(entry.getKey(), entry.getValue());
		}
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void gotoDraft(Context context) {
        // Opens the registry's draft activity child, returning quietly when the group or child is
        // missing.
        Component component = getComponent(COMPONENT_ACTIVITY);
        if (component == null || component.components == null) {
            return;
        }
        if (!component.components.containsKey(ACTIVITY_DRAFT)) {
            return;
        }
        goToClass(context, component.components.get(ACTIVITY_DRAFT).className);
    }

    /**
     * Calls static getInstance() on the application entry's class, then init(Context) on the
     * returned object; a missing entry or class name returns early and reflection failures are
     * printed.
     */
    public static void initApplication(Context context) {
        Component component = getComponent(COMPONENT_APPLICATION);
        if (component == null || TextUtils.isEmpty(component.className)) {
            return;
        }
        Class<?> c;
        try {
            c = Class.forName(component.className);
            Method method = c.getMethod("getInstance");
            Object object = method.invoke(null, (Object[]) null);
            method = c.getMethod("init", Context.class);
            method.invoke(object, context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Runs the static no-argument init() of each child of the context group, the audio and video
     * entries registered above, in HashMap iteration order, which is unspecified, so no child can
     * count on another being initialized first.
     */
    public static void init() {
        Component context = getComponent(COMPONENT_CONTEXT);
        DeBugLog.i("类XingXiuController开始初始化！");
        if (context != null) {
            HashMap<String, Component> mcontexts = context.components;
            if (mcontexts != null && mcontexts.size() > 0) {
                for (Entry<String, Component> item_conponnet : mcontexts.entrySet()) {
                    init(item_conponnet.getValue());
                }
            }
        }
    }

    /**
     * Registry node: a leaf holds a class name, a group has an empty class name and children keyed
     * by their own names. The constructor draws a unique index from indexBase, so indexes depend
     * only on creation order.
     */
    private static class Component {
        public String name;
        public String className;

        /**
         * Never null, since the constructor creates it; empty for leaves.
         */
        public HashMap<String, Component> components;
        /**
         * Unique across every Component created; getComponentByIndex and the index getters rely on
         * this.
         */
        public int index;

        public Component(String name, String className) {
            this.name = name;
            this.className = className;
            this.components = new HashMap<String, Component>();
            this.index = indexBase++;
        }

        public void addComponent(Component component) {
            // Keyed by the child's name; a second child with the same name replaces the first,
            // though the replaced child's index stays used.
            components.put(component.name, component);
        }

        /**
         * Counts direct children only.
         */
        public int getSize() {
            return components.size();
        }
    }

    /**
     * Loads the class and invokes its public no-argument init() with a null receiver, as for a
     * static method; the listed reflection failures are printed and skipped, so init() moves on to
     * the next context entry.
     */
    private static void init(Component component) {
        try {
            DeBugLog.i("初始化component.name:"+component.name+"\tcomponent.className:"+component.className);
            Class<?> c = Class.forName(component.className);
            Method method = c.getMethod("init");
            method.invoke(null, (Object[]) null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Single entry point for top-level lookups: builds the registry on first use and returns null
     * for unknown names, including child keys, which live only inside their parent.
     */
    private static Component getComponent(String name) {
        initComponents();
        return components != null && components.containsKey(name) ? components.get(name) : null;
    }
}
